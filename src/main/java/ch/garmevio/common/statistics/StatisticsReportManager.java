package ch.garmevio.common.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

import java.util.concurrent.TimeUnit;

public enum StatisticsReportManager {
    INSTANCE;

    /**
     * Time between reports in milliseconds
     */
    private static final long INTERVAL = TimeUnit.DAYS.toMillis(30);

    /**
     * Constants used as SharedPreferences keys
     */
    static final String
            PREFERENCES_NAME = "STATISTICS_REPORT_MANAGER_PREFERENCES",
            KEY_LAST_REPORT_TIME = "KEY_LAST_REPORT_TIME";

    static final String GA_CATEGORY_APP_SETTINGS = "AppSettings";

    public void doWork(final Context context) {
        // Reports at most once per interval, counted from the last report time.
        SharedPreferences preferences = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - preferences.getLong(KEY_LAST_REPORT_TIME, 0) < INTERVAL) return;

        reportUserAppSettings(context);
        preferences.edit().putLong(KEY_LAST_REPORT_TIME, now).apply();
    }

    /**
     * Sends every app setting as a user property to analytics.
     */
    private void reportUserAppSettings(Context context) {
        // One user property per setting, keyed by the setting name.
        for (final AppSetting it : GarmevioApp.getAppContext().getAppSettings()) {
            AnalyticsManager.setUserProperty(context, it.mName, it.mValue);
        }
    }
}
