/*
 * Thin wrappers that send log lines and exceptions to Crashlytics.
 */
package ch.garmevio.common.managers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashManager {

	public static void log(String msg) {
		Crashlytics.log(msg);
	}

	public static void log(int priority, String tag, String msg) {
		// Tag "Net" with message "down" gives "/Net: down", while a null tag leaves only the
		// message.
		String tag_msg = (tag != null ? "/" + tag + ": " : "") + msg; 
		Crashlytics.log(priority, tag, tag_msg);
	}
	
	public static void report(Throwable t) {
		Crashlytics.logException(t);
	}
	
	public static void reportWithLogcat(String tag, String msg, Throwable t) {
		// The message and stack trace also go to logcat at debug level.
		Log.d(tag, msg, t);
		Crashlytics.logException(t);
	}
}
