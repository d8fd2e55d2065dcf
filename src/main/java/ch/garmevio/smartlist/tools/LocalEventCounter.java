package ch.garmevio.smartlist.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often local events happened; the counts are kept in the preferences, so they survive
 * restarts.
 */
public class LocalEventCounter {

    public enum LocalEvent {
        EVENT_HOME_PLUS_LONG_CLICK,
        EVENT_THEME_SELECTOR_LAUNCHED_AUTO,
        EVENT_QUICK_SETTINGS_LAUNCHED_AUTO
    }

    private static final String PREFERENCES = "LocalEventCounter_Preferences";

    public static void event(LocalEvent event, Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The key is the enum name, so renaming a constant restarts its count at 0. apply()
        // updates memory at once and writes to disk later.
        preferences.edit().putInt(event.name(), preferences.getInt(event.name(), 0) + 1).apply();
    }

    /**
     * Returns 0 for an event that never happened.
     */
    public static int getCount(LocalEvent event, Context context) {
        return getPreferences(context).getInt(event.name(), 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        // The application context is used, so the preferences never hold on to an activity.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
