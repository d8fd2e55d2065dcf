package ch.garmevio.common.reviewpopup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * This class provides a simple logic for asking the user to review the app (open the popup):
 * 1) on every launch, increase the number of launches (using handleActivityLaunch())
 * 2) if WAIT_LAUNCHES launches have been counted and WAIT_PERIOD has passed since last show, show the review button
 * <p/>
 * How to integrate:
 * 1) create a button and use isVisible() and handleClick() of this class to display/hide it on-demand.
 * 2) Every time onResume() is called on your activity, call handleActivityLaunch()
 */

public class SimpleReviewPopupManager {

    /**
     * Constants used as {@link SharedPreferences} keys
     */
    static final String
            PREFERENCES_NAME = "REVIEW_POPUP_MANAGER_PREFERENCES",
            KEY_LAUNCHES = "KEY_LAUNCHES",
            KEY_LAST_SHOW = "KEY_LAST_SHOW",
            KEY_STATE = "KEY_STATE";

    /**
     * How many days the app will wait before showing another Popup
     */
    static final long WAIT_PERIOD = TimeUnit.DAYS.toMillis(10);

    /**
     * How many times the app will be launched before showing another Popup
     */
    static final int WAIT_LAUNCHES = 10;

    /**
     * Uses the same preferences file and state values as ReviewPopupManager, so a NEVER choice
     * made there also hides this button.
     */
    static final int STATE_WAITING = 1, STATE_NEVER = 3;

    private Context mContext;
    private boolean mVisible;

    /**
     * A new instance is always created hidden; visibility is set only by the next
     * handleActivityLaunch call.
     */
    private SimpleReviewPopupManager(Context context) {
        mContext = context;
        mVisible = false;
    }

    public static SimpleReviewPopupManager newInstance(Context context) {
        return new SimpleReviewPopupManager(context);
    }

    /**
     * To be called every time Activity.onResume() was called
     */
    public void handleActivityLaunch() {
        // Every call counts as a launch here, with no minimum delay between calls.
        setNumberOfLaunches(getNumberOfLaunches() + 1);
        if (shouldShowNow()) {
            mVisible = true;
        }
    }

    /**
     * To be called when the user clicked on the button that executes ReviewPopupActivity
     */
    public void handleClick() {
        // reset popup trigger
        setNumberOfLaunches(0);
        // Resetting the count and timestamp restarts both wait criteria from this click.
        setLastShowTimestamp(System.currentTimeMillis());
        mVisible = false;

        // open ReviewPopupActivity
        Intent intent = new Intent(mContext, ReviewPopupActivity.class);
        // Called without FLAG_ACTIVITY_NEW_TASK, so the context given to newInstance needs to be
        // an Activity.
        mContext.startActivity(intent);
    }

    public boolean isVisible() {
        return mVisible;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private int getNumberOfLaunches() {
        return getPrefs().getInt(KEY_LAUNCHES, 0);
    }

    private void setNumberOfLaunches(int value) {
        getPrefs().edit().putInt(KEY_LAUNCHES, value).apply();
    }

    private long getLastShowTimestamp() {
        return getPrefs().getLong(KEY_LAST_SHOW, 0);
    }

    private void setLastShowTimestamp(long value) {
        getPrefs().edit().putLong(KEY_LAST_SHOW, value).apply();
    }

    private boolean isPermanentlyHidden() {
        int status = getPrefs().getInt(KEY_STATE, STATE_WAITING);
        return status == STATE_NEVER;
    }

    private boolean shouldShowNow() {
        return !isPermanentlyHidden()
                && getNumberOfLaunches() >= WAIT_LAUNCHES
                && System.currentTimeMillis() - getLastShowTimestamp() > WAIT_PERIOD;
    }
}
