package ch.garmevio.common.ads;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Allows to perform actions delayed by particular time interval  when user actions are not detected.
 * Start timer, e.g. when activity is started.
 * Restart timer, e.g. when any user action is detected (touch, keyboard button press, etc.).
 * Stop timer, e.g. when activity is inactive.
 */
public class IdleTimer {

    private Timer mTimer;
    private int mMaxIdleTime;
    private IdleListener mIdleListener;
    private boolean mIsTimerRunning;

    public IdleTimer(int maxIdleTime, IdleListener idleListener) {
        mMaxIdleTime = maxIdleTime;
        mIdleListener = idleListener;
    }

    /**
     * Each start creates a fresh Timer with a single one-shot task. Calling this while a timer is
     * running without stopping it first leaves the old one running as well, so use
     * restartIdleTimer for that.
     */
    public void startIdleTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                mIdleListener.onInactivityDetected();
            }
        }, mMaxIdleTime);
        // Stays true after the task has fired, and only stopIdleTimer clears it.
        mIsTimerRunning = true;
    }

    public void restartIdleTimer() {
        stopIdleTimer();
        startIdleTimer();
    }

    public void stopIdleTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mIsTimerRunning = false;
        }
    }

    public boolean isTimerRunning() {
        return mIsTimerRunning;
    }

    public interface IdleListener {
        public void onInactivityDetected();
    }
}
