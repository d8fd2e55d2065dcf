package ch.garmevio.common.reviewpopup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.common.app.GarmevioApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that loads its state from SharedPreferences once, on first access, and
 * writes every change straight back through apply().
 */
public enum ReviewPopupManager {
    INSTANCE;

    private static final int REVIEW_ATTACK_DAYS_RANGE_START = 5;
    private static final int REVIEW_ATTACK_DAYS_RANGE_END = 12;
    /**
     * Calendar months are zero-based, so 11 is December; the review attack window is December 5 to
     * 12 inclusive.
     */
    private static final int REVIEW_ATTACK_MONTH = Calendar.DECEMBER;

    /**
     * How many days the app will wait before showing another Popup
     */
    static final long WAIT_PERIOD = TimeUnit.DAYS.toMillis(10);

    /**
     * How many times the app will be launched before showing another Popup
     */
    static final int WAIT_LAUNCHES = 10;

    /**
     * Sixty days in milliseconds (5,184,000,000), so a NEVER click made shortly before December
     * does not get overridden that same month.
     */
    static final long MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK = TimeUnit.DAYS.toMillis(60);

    /**
     * Time of the last launch registration. Assuming an app can not launch again instantly after
     * a previous launch, launches with the delay less {@code MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH}
     * would be ignored in {@link ReviewPopupManager#registerAppUsageByOnResume()}.
     *
     * @see ReviewPopupManager#registerAppUsageByOnResume()
     */
    private long mLastLaunchRegistrationTime;

    /**
     * Constants used as {@link SharedPreferences} keys
     */
    static final String
            PREFERENCES_NAME = "REVIEW_POPUP_MANAGER_PREFERENCES",
            KEY_LAUNCHES = "KEY_LAUNCHES",
            /**
             * Keeps the stored key "KEY_LAST_SHOW" under a different constant name;
             * SimpleReviewPopupManager reads the same key from the same preferences file.
             */
            KEY_USAGE_START_TIME = "KEY_LAST_SHOW",
            KEY_STATE = "KEY_STATE",
            KEY_LAST_REVIEW_ATTACK_YEAR = "KEY_LAST_REVIEW_ATTACK_YEAR",
            KEY_LAST_NEVER_CLICK_TIME = "KEY_LAST_NEVER_CLICK_TIME";

    /**
     * Possible user's status:
     * - WAITING: The popup will not appear, and the smile button is hidden;
     * - ACTIVE_AS_SMILE: The popup will not appear yet but the smile button is shown and navigates to Review App Activity;
     * - ACTIVE_AS_POPUP: The popup will appear once, and then the status is changed to ACTIVE_AS_SMILE;
     * - NEVER: Means that the user has chosen never to be asked again. The popup will no longer be shown,
     * and Smile button will not be visible either.
     */
    static final int STATE_WAITING = 1, STATE_ACTIVE_AS_SMILE = 2, STATE_NEVER = 3, STATE_ACTIVE_AS_POPUP = 4;

    private static final long MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH_DEBUG = TimeUnit.SECONDS.toMillis(1);
    private static final long MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH_RELEASE = TimeUnit.MINUTES.toMillis(5);

    /**
     * Only the release delay of 5 minutes is applied; the debug constant exists but is never read.
     */
    private static final long MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH = MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH_RELEASE;

    private int mState;

    private long mUsageStartTime;
    private int mLaunches;

    private View.OnClickListener mReviewButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup(v.getContext());
        }
    };
    private List<WeakReference<UpdateListener>> mUpdateListenerSet = new ArrayList<>(1);

    /**
     * A zero start time means nothing has been stored yet, so the clock starts at first
     * construction instead of at the epoch.
     */
    ReviewPopupManager() {
        // Get the state
        final SharedPreferences pref = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mState = pref.getInt(KEY_STATE, STATE_WAITING);
        mUsageStartTime = pref.getLong(KEY_USAGE_START_TIME, 0);
        if (mUsageStartTime == 0) {
            setUsageStartTime(System.currentTimeMillis());
        }
        mLaunches = pref.getInt(KEY_LAUNCHES, 0);
    }

    /**
     * Every state change restarts both wait criteria and notifies listeners, so each stage needs
     * another 10 launches and 10 days.
     */
    private void setState(final int state) {
        mState = state;
        (GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)).edit().putInt(KEY_STATE, state).apply();
        resetCounters();
        postUpdated();
    }

    private void resetCounters() {
        setUsageStartTime(System.currentTimeMillis());
        setLaunches(0);
    }

    private void setUsageStartTime(final long usageStartTime) {
        mUsageStartTime = usageStartTime;
        (GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)).edit().putLong(KEY_USAGE_START_TIME, usageStartTime).apply();
    }

    private void setLaunches(final int launches) {
        mLaunches = launches;
        (GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)).edit().putInt(KEY_LAUNCHES, launches).apply();
    }

    private void updateState() {
        // Without a store link there is nowhere to send a review, so the state is pinned to NEVER
        // and the checks below never run.
        if (GarmevioApp.getAppContext().getAppStore().noMarketLinks()) {
            if (mState != STATE_NEVER) setState(STATE_NEVER);
            return;
        }

        // Special Review Attack
        if (mState == STATE_NEVER) {
            // If Review Attack didn't happen this year
            Calendar cal = GregorianCalendar.getInstance();
            final int year = cal.get(Calendar.YEAR);
            if (year != getLastReviewAttackYear()) {
                // If we are in December, between the 5th and the 12th
                final int month = cal.get(Calendar.MONTH);
                final int day = cal.get(Calendar.DAY_OF_MONTH);
                if (month == REVIEW_ATTACK_MONTH && day >= REVIEW_ATTACK_DAYS_RANGE_START && day <= REVIEW_ATTACK_DAYS_RANGE_END) {
                    // If a user has pressed "NEVER" more than 60 days ago
                    if (Math.abs(System.currentTimeMillis() - getLastNeverClickTime()) > MINIMAL_DELAY_BETWEEN_NEVER_CLICK_AND_REVIEW_ATTACK) {
                        // The year is recorded only when the attack fires, so it fires at most
                        // once per calendar year.
                        setState(STATE_ACTIVE_AS_SMILE);
                        setLastReviewAttackYear(year);
                        return;
                    }
                }
            }
        }

        // If system time was changed
        if (mUsageStartTime > System.currentTimeMillis()) {
            setUsageStartTime(System.currentTimeMillis());
        }

        // If the state was WAITING, we activate the smile.
        // If the state was ACTIVE_AS_SMILE, we activate the popup
        if (mState == STATE_WAITING || mState == STATE_ACTIVE_AS_SMILE) {
            final boolean pass_size_criteria = (mLaunches >= WAIT_LAUNCHES);
            // Both limits are strict or inclusive as written: 10 or more launches and more than 10
            // days, for example 10 launches after 10 days and 1 ms.
            final boolean pass_time_criteria = (System.currentTimeMillis() - mUsageStartTime > WAIT_PERIOD);
            if (pass_size_criteria && pass_time_criteria) {
                if (mState == STATE_WAITING) {
                    setState(STATE_ACTIVE_AS_SMILE);
                } else if (mState == STATE_ACTIVE_AS_SMILE) {
                    // A second full wait period while the smile is shown escalates it to the
                    // one-time popup.
                    setState(STATE_ACTIVE_AS_POPUP);
                }
            }
        }
    }

    /**
     * @param hostView  the view which will be hidden or visible depending on the user state.
     *                  The hostView MUST HAVE siblings in its ViewGroup.
     * @param smileView the smile view which will navigate to Review Activity if clicked.
     *                  It must share its parent with hostView.
     */
    public void setViews(final View hostView, final View smileView) {
        // Throw exceptions on hierarchy problems for easier debugging
        if (hostView.getParent() != smileView.getParent()) throw new RuntimeException();
        final ViewGroup parent = (ViewGroup) hostView.getParent();
        if (parent.getChildCount() < 2) throw new RuntimeException();

        smileView.setOnClickListener(mReviewButtonClicked);
        // Only ACTIVE_AS_SMILE shows the smile; ACTIVE_AS_POPUP shows the host view.
        if (mState != STATE_ACTIVE_AS_SMILE) {
            hostView.setVisibility(View.VISIBLE);
            smileView.setVisibility(View.GONE);
        } else {
            hostView.setVisibility(View.GONE);
            smileView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isActiveAsPopup() {
        return mState == STATE_ACTIVE_AS_POPUP;
    }


    public void popup(Context context) {
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added only when no context is passed.
        boolean useNewTask = context == null;
        if (context == null) context = GarmevioApp.getAppContext();
        Intent intent = new Intent(context, ReviewPopupActivity.class);
        if (useNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Moves the state back to the smile after showing, which also resets the counters, so the
        // popup appears once per cycle.
        setState(STATE_ACTIVE_AS_SMILE);
    }

    /**
     * Has to be called in {@link android.app.Activity#onResume()}
     */
    public void registerAppUsageByOnResume() {
        // Register a launch only if enough time (set by the
        // {@link MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH} constant) has passed since a previous registration
        long registrationTime = System.currentTimeMillis();
        // Successive onResume calls within 5 minutes count as one launch; the first call always
        // counts because the last time starts at 0.
        if (Math.abs(registrationTime - mLastLaunchRegistrationTime) > MIN_DELAY_TO_REGISTER_NEW_APP_LAUNCH) {
            setLaunches(mLaunches + 1);
            mLastLaunchRegistrationTime = registrationTime;
        }

        // Runs on every resume even when no launch is counted, so time-based transitions are not
        // delayed.
        updateState();
    }

    public void remindLater() {
        setState(STATE_WAITING);
    }

    public void neverAskMore() {
        // The click time must be stored before the state changes, because the December check
        // compares against it.
        setLastNeverClickTime(System.currentTimeMillis());
        setState(STATE_NEVER);
    }

    private int getLastReviewAttackYear() {
        final SharedPreferences pref = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getInt(KEY_LAST_REVIEW_ATTACK_YEAR, 0);
    }

    private void setLastReviewAttackYear(final int lastReviewAttackYear) {
        (GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)).edit().putInt(KEY_LAST_REVIEW_ATTACK_YEAR, lastReviewAttackYear).apply();
    }

    private long getLastNeverClickTime() {
        final SharedPreferences pref = GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getLong(KEY_LAST_NEVER_CLICK_TIME, 0);
    }

    private void setLastNeverClickTime(final long lastNeverClickTime) {
        (GarmevioApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)).edit().putLong(KEY_LAST_NEVER_CLICK_TIME, lastNeverClickTime).apply();
    }

    public String getStateDebugInfo() {
        StringBuilder sb = new StringBuilder();

        switch (mState) {
            case STATE_WAITING:
                sb.append("WAITING");
                break;
            case STATE_ACTIVE_AS_SMILE:
                sb.append("ACTIVE_AS_SMILE");
                break;
            case STATE_NEVER:
                sb.append("NEVER");
                break;
            case STATE_ACTIVE_AS_POPUP:
                sb.append("ACTIVE_AS_POPUP");
                break;
        }

        long usage_length = System.currentTimeMillis() - mUsageStartTime;
        // A negative length (clock set back) prints "--".
        long usage_length_days = usage_length / DateUtils.DAY_IN_MILLIS;

        sb.append(" - ").append(mLaunches + " launches").append(" - ").append((usage_length_days >= 0 ? usage_length_days : "--") + " d. used").append(" - ");

        long since_never = System.currentTimeMillis() - getLastNeverClickTime();
        sb.append(since_never / DateUtils.DAY_IN_MILLIS + " d. since NEVER");

        return sb.toString();
    }

    public void registerOnStatusUpdateListener(UpdateListener listener) {
        // Identity comparison through findListener keeps the same listener from being added twice.
        if (findListener(listener) == null) mUpdateListenerSet.add(new WeakReference<>(listener));
    }

    public void unregisterOnStatusUpdateListener(UpdateListener listener) {
        Iterator<WeakReference<UpdateListener>> iter = findListener(listener);
        if (iter != null) iter.remove();
    }

    private Iterator<WeakReference<UpdateListener>> findListener(UpdateListener listener) {
        // The iterator is returned positioned on the match, so the caller's remove() deletes
        // exactly that entry.
        for (Iterator<WeakReference<UpdateListener>> iter = mUpdateListenerSet.iterator(); iter.hasNext(); ) {
            final UpdateListener ref = iter.next().get();
            if (ref == listener) return iter;
        }
        return null;
    }

    private void postUpdated() {
        // Index-based so cleared references can be removed during the pass; i-- rechecks the slot
        // the next entry shifted into.
        for (int i = 0; i < mUpdateListenerSet.size(); i++) {
            final UpdateListener ref = mUpdateListenerSet.get(i).get();
            if (ref != null) ref.onUpdate();
            else {
                // Drop listeners that have been garbage collected
                mUpdateListenerSet.remove(i);
                i--;
            }
        }
    }


    public interface UpdateListener {
        void onUpdate();
    }
}
