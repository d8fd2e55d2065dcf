/*
 * Forwards analytics calls to FirebaseAnalyticsManager. Each method returns without sending
 * anything while _DebugCommon.isDebug() is true, so debug builds record no analytics.
 */
package ch.garmevio.common.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ch.garmevio.common.tools._DebugCommon;

public class AnalyticsManager {

    public static void setUserProperty(Context context, String name, String value) {

        if (_DebugCommon.isDebug())
            return;

        FirebaseAnalyticsManager.setUserProperty(context, name, value);
    }

    public static void logEvent(Context context, String name, Bundle bundle) {

        if (_DebugCommon.isDebug())
            return;

        FirebaseAnalyticsManager.logEvent(context, name, bundle);
    }

    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {

        if (_DebugCommon.isDebug())
            return;

        FirebaseAnalyticsManager.setCurrentScreen(activity, screenName, screenClass);
    }
    
    public static void logMethodEvent(Context context, String event, String method) {
    	// Returning here skips building the bundle; logEvent would also drop the event.
    	if (_DebugCommon.isDebug())
            return;
    	
		Bundle bundle = new Bundle();
		// The method name is sent under the key "method", so for example event "login" with method
		// "google" becomes a single-entry bundle.
		bundle.putString("method", method);
    	
    	logEvent(context, event, bundle);
    }
}
