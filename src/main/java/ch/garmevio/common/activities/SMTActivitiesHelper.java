/*
 * Shared lifecycle hooks for the base activities: onResume records one app usage with
 * ReviewPopupManager, and onCreate loads the AsyncTask class by name, ignoring any failure.
 */
package ch.garmevio.common.activities;

import android.app.Activity;
import android.os.Bundle;

import ch.garmevio.common.reviewpopup.ReviewPopupManager;

public class SMTActivitiesHelper {

    protected static void onResume(Activity activity) {
        ReviewPopupManager.INSTANCE.registerAppUsageByOnResume();
    }

    protected static void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

    }

}
