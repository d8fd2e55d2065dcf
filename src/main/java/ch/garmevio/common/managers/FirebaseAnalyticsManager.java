package ch.garmevio.common.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsManager {

    /**
     * Sets a user property in Firebase analytics.
	 * @param name the name of the user property
	 * @param value the value of the user property
	 */
    static void setUserProperty(Context context, String name, String value){
        // getInstance is called per use rather than cached, so any Context works.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty(name, value);
    }

	/**
	 * Needs an Activity, not just a Context, because the screen is bound to it.
	 */
	static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
	}

	public static void logEvent(Context context, String name, Bundle bundle) {
		FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
	}
}
