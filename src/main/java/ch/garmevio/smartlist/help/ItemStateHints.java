/*
 * Shows a short toast hint when an item becomes completed or impossible, up to five times for each
 * state. The single enum instance loads both counters from private preferences on the first call.
 * It raises the matching counter after each hint, saves both back, and reuses one Toast for every
 * message.
 */
package ch.garmevio.smartlist.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_room.SmartItem;

/**
 * Display instructions on how "completed" and "impossible" item states can be used.
 */
public enum ItemStateHints {

    INSTANCE;

    private static final String PREFERENCES_NAME = "ItemStateHints_Preferences";

    private static final String PREF_HINT_COUNTER_COMPLETED = "Completed";
    private static final String PREF_HINT_COUNTER_IMPOSSIBLE = "Impossible";
    /**
     * Counts 0 to 4 still allow a hint; the fifth hint raises the counter to 5 and ends hints for
     * that state.
     */
    private static final int MAX_ITEM_STATE_COMPLETED_HINTS = 5;
    private static final int MAX_ITEM_STATE_IMPOSSIBLE_HINTS = 5;

    private boolean mCountersLoaded = false;

    private int mHintCounterCompleted;
    private int mHintCounterImpossible;

    /**
     * Kept for the enum instance's lifetime and created on first use by getToast.
     */
    private Toast mToast;

    /**
     * The toast is created with the application context of the first context passed in and kept,
     * so it holds no activity; later calls reuse it whatever context they pass.
     */
    private Toast getToast(Context context) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    public void showToastAboutNewItemState(SmartItem item, Context context) {
        // Counters load even when item is null, so the first call always reads preferences whether
        // or not a hint follows.
        if (!mCountersLoaded) {
            loadCounters(context);
            mCountersLoaded = true;
        }
        if (item != null) {
            // Completed is tested first: an item reporting both states only ever gets the
            // completed hint, and one in neither state gets none.
            if (item.isDone()) {
                // item's state has been changed to "completed"
                if (mHintCounterCompleted < MAX_ITEM_STATE_COMPLETED_HINTS) {
                    // Text is set on the shared toast before each show, so the same Toast object
                    // carries both kinds of hint.
                    getToast(context).setText(R.string.item_state_hint_marked_completed);
                    getToast(context).show();
                    mHintCounterCompleted++;
                    saveCounters(context);
                }
            } else if (item.isImpossible()) {
                // item's state has been changed to "impossible"
                if (mHintCounterImpossible < MAX_ITEM_STATE_IMPOSSIBLE_HINTS) {
                    getToast(context).setText(R.string.item_state_hint_marked_impossible);
                    getToast(context).show();
                    mHintCounterImpossible++;
                    saveCounters(context);
                }
            }
        }
    }

    private void loadCounters(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mHintCounterCompleted = preferences.getInt(PREF_HINT_COUNTER_COMPLETED, 0);
        mHintCounterImpossible = preferences.getInt(PREF_HINT_COUNTER_IMPOSSIBLE, 0);
    }

    /**
     * Both counters are written on every save, although only one changed; apply() updates memory
     * at once and writes to disk in the background.
     */
    private void saveCounters(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_HINT_COUNTER_COMPLETED, mHintCounterCompleted);
        editor.putInt(PREF_HINT_COUNTER_IMPOSSIBLE, mHintCounterImpossible);
        editor.apply();
    }

}
