package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the old Crashlytics SDK (not served by any registry here): a plain stand-in whose
 * calls write to android.util.Log instead of a crash-reporting service.
 */
public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void log(String msg) {
		// Printed here; Crashlytics keeps this for the crash report only.
		Log.d(TAG, msg);
	}

	public static void log(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logException", throwable);
	}
}
