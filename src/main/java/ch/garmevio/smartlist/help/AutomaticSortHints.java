/*
 * Shows toast hints about automatic sorting after items are marked completed, each kind at most
 * three times on the device. The single enum instance holds two counters. They are read from
 * private preferences on the first call and written back after every hint shown, so the limits
 * survive restarts.
 */
package ch.garmevio.smartlist.help;

import android.content.Context;
import android.content.SharedPreferences;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;

/**
 * Display instructions on how to use automatic sorting of items (happens after marking items as completed).
 */
public enum AutomaticSortHints {

    INSTANCE;

    private static final String PREFERENCES_NAME = "SortHints_Preferences";

    private static final String PREF_HINT_COUNTER_COMPLETED_ONLY = "CompletedOnly";
    private static final String PREF_HINT_COUNTER_BOTH = "Both";
    /**
     * A counter below its limit still allows a hint: at 2, one more hint shows and the counter
     * becomes 3, after which that case stays silent.
     */
    private static final int MAX_SORTED_COMPLETED_HINTS = 3;
    private static final int MAX_SORTED_BOTH_HINTS = 3;

    private boolean mCountersLoaded = false;

    private int mHintCounterCompletedOnly;
    private int mHintCounterBoth;

    public void showCompletedSortedDownHint(boolean currentlyDisplayingAll, Context context) {
        // Counters are read only once per process; later calls rely on the in-memory values, which
        // saveCounters writes out after each change.
        if (!mCountersLoaded) {
            loadCounters(context);
            mCountersLoaded = true;
        }
        // With all items shown, the hint adds a second toast and uses its own counter, so the two
        // cases are limited independently.
        if (currentlyDisplayingAll) {
            if (mHintCounterBoth < MAX_SORTED_BOTH_HINTS) {
                Tools.messageToastLong(R.string.hint_sort_completed);
                Tools.messageToastLong(R.string.hint_sort_completed_note_impossible);
                mHintCounterBoth++;
                saveCounters(context);
            }
        } else {
            if (mHintCounterCompletedOnly < MAX_SORTED_COMPLETED_HINTS) {
                Tools.messageToastLong(R.string.hint_sort_completed);
                mHintCounterCompletedOnly++;
                saveCounters(context);
            }
        }
    }

    private void loadCounters(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mHintCounterCompletedOnly = preferences.getInt(PREF_HINT_COUNTER_COMPLETED_ONLY, 0);
        mHintCounterBoth = preferences.getInt(PREF_HINT_COUNTER_BOTH, 0);
    }

    private void saveCounters(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_HINT_COUNTER_COMPLETED_ONLY, mHintCounterCompletedOnly);
        editor.putInt(PREF_HINT_COUNTER_BOTH, mHintCounterBoth);
        editor.apply();
    }

}
