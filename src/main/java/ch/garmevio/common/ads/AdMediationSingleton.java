/*
 * Keeps one banner AdView for the whole process and moves it into whichever activity's container
 * is resumed. onCreate adds a buy-pro view to the container in non-China stores. onResume creates
 * the AdView on first use, attaches and resumes it, and starts a 30-second check timer; onPause
 * detaches it and stops the timer. Each check reloads the banner when more than 75 seconds have
 * passed since the last load attempt stored in shared preferences. onCreate must precede onResume,
 * and onResume or onConfigurationChanged must run before onPause, onInactivity or
 * onUserInteraction, which use the AdView directly.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.CrashManager;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.common.tools._DebugCommon;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public enum AdMediationSingleton {
    INSTANCE;

    private static final String METADATA_KEY_ADMOB_MEDIATION_ID = "ADMOB_MEDIATION_ID";
    private static final String METADATA_KEY_ADMOB_MEDIATION_ID_TABLET = "ADMOB_MEDIATION_ID_TABLET";

    /**
     * Replaced on each onCreate; in China stores it stays null, and every use checks the store
     * first.
     */
    private CustomBuyProView mCustomBuyProView;

    /**
     * Persisted in shared preferences, so the last attempt time survives a process restart; both
     * load success and failure update it.
     */
    private static final String AD_RECEIVED_TIME_PROPERTY = "lastAdReceivedAttemptTime";
    private static final long AD_CHECK_INTERVAL = 30 * 1000;//milliseconds
    /**
     * (30,000 × 5) / 2 = 75,000 ms. With checks every 30 s after an attempt at 0 s, the 30 s and
     * 60 s checks see too little time, and the 90 s check reloads.
     */
    private static final long AD_RECEIVED_RESTART_TIME_TRIGGER = (AD_CHECK_INTERVAL * 5) / 2;//milliseconds

    /**
     * Set on the first successful load and not cleared afterwards; it decides whether the buy-pro
     * view may hide.
     */
    private boolean mAdWasLoaded;
    private boolean mInactivityState;
    /**
     * Starts true so that check ticks do nothing before the first onResume.
     */
    private boolean mInPauseState = true;

    private AdView mAdView;

    /**
     * Creates the AdView only once, lazily.
     */
    private void createAdViewIfNeeded(Activity activity) {
        // The AdView and its listener keep the Activity passed on first creation for as long as
        // the singleton holds them.
        if (mAdView == null) {
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(getAdMobMediationId(activity));
            // Tablets get FULL_BANNER and the tablet ad unit ID; phones get BANNER and the phone
            // ID.
            mAdView.setAdSize(Tools.isTablet() ? AdSize.FULL_BANNER : AdSize.BANNER);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    long currentTime = System.currentTimeMillis();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(AD_RECEIVED_TIME_PROPERTY, currentTime).apply();
                    mAdWasLoaded = true;
                    // The buy-pro view exists only outside China stores and must have been made by
                    // onCreate before the load completes.
                    if (!GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
                        mCustomBuyProView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    long currentTime = System.currentTimeMillis();
                    // Failures record the time too, so a failing banner is retried at the same
                    // 75-second pace rather than on every check.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(AD_RECEIVED_TIME_PROPERTY, currentTime).apply();
                }
            });

            mAdView.loadAd(generateAdRequest());
        }
    }

    private String getAdMobMediationId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Both keys are required even though only one is read; if either is missing, an Error
            // is thrown.
            if (bundle != null && bundle.containsKey(METADATA_KEY_ADMOB_MEDIATION_ID)
                    && bundle.containsKey(METADATA_KEY_ADMOB_MEDIATION_ID_TABLET))
                if (!Tools.isTablet()) {
                    return bundle.getString(METADATA_KEY_ADMOB_MEDIATION_ID);
                } else {
                    return bundle.getString(METADATA_KEY_ADMOB_MEDIATION_ID_TABLET);
                }
            else {
                throw new Error("Manifest misses " + METADATA_KEY_ADMOB_MEDIATION_ID + " or " + METADATA_KEY_ADMOB_MEDIATION_ID_TABLET + " meta-data tag");
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return "";
    }

    private Timer mAdCheckTimer;

    /**
     * Nulling the field lets startAdCheckTimer create a fresh Timer, since a cancelled one cannot
     * be scheduled again.
     */
    private void cancelAdTimer() {
        if (mAdCheckTimer != null) {
            mAdCheckTimer.cancel();
            mAdCheckTimer = null;
        }
    }

    private class CheckAdUpdatingTimerTask extends TimerTask {
        // When it is time to execute, run on UI thread is necessary
        @Override
        public void run() {
            CrashManager.log("AdMediationSingleton: CheckAdUpdatingTimerTask: run()");
            // Reads mAdView on the Timer thread; the pause and inactivity flags are checked only
            // after the move to the UI thread.
            if (mAdView != null) {
                CrashManager.log("AdMediationSingleton: CheckAdUpdatingTimerTask: mAdView != null");
                // If no Activity is found, there is no UI thread to post to and this tick is
                // skipped.
                final Activity activity = getActivity(mAdView);
                if (activity != null) {
                    CrashManager.log("AdMediationSingleton: CheckAdUpdatingTimerTask: a != null");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CrashManager.log("AdMediationSingleton: CheckAdUpdatingTimerTask: runOnUiThread()");
                            if (mInPauseState || mInactivityState) {
                                return;
                            }
                            CrashManager.log("AdMediationSingleton: CheckAdUpdatingTimerTask: checkAdUpdating()");
                            checkAdUpdating(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates the AdView if needed, so a reload also works before any onResume.
     */
    private void forceAdUpdating(Activity activity) {
        AdRequest adRequest = generateAdRequest();
        createAdViewIfNeeded(activity);
        mAdView.loadAd(adRequest);
    }

    private void checkAdUpdating(Activity activity) {

        // A missing value reads as 0, so the elapsed time is large and the first check reloads.
        long lastAdReceivedAttemptTime = PreferenceManager.getDefaultSharedPreferences(GarmevioApp.getAppContext()).getLong(AD_RECEIVED_TIME_PROPERTY, 0);
        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastAdReceivedAttemptTime) > AD_RECEIVED_RESTART_TIME_TRIGGER) {
            forceAdUpdating(activity);
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity; returns null if a non-wrapper
     * context comes first.
     */
    private static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void startAdCheckTimer() {
        // Does nothing while a timer runs; the first check runs at once (delay 0), then every 30 s
        // at a fixed rate.
        if (mAdCheckTimer == null) {
            mAdCheckTimer = new Timer();
            mAdCheckTimer.scheduleAtFixedRate(new CheckAdUpdatingTimerTask(), 0, AD_CHECK_INTERVAL);
        }
    }

    public static AdRequest generateAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Debug builds register test devices so that these devices receive test ads.
        if (_DebugCommon.isDebug()) {
            // Test devices
            builder.addTestDevice("7F993C1774529A53EC07B7206C293F78");
            builder.addTestDevice("FAE075FD3BF165F323EB5602C802D3F0");
            builder.addTestDevice("BB80B5A1CA1287305FA68AF8BC32EB94");
        }
        return builder.build();
    }

    private boolean adViewIsAdded(ViewGroup vg, View v) {
        // Compares by identity and checks direct children only.
        for (int i = vg.getChildCount() - 1; i >= 0; i--) {
            if (vg.getChildAt(i) == v) {
                return true;
            }
        }

        return false;
    }

    public void onConfigurationChanged(ViewGroup mForAdMediation) {
        createAdViewIfNeeded((Activity) mForAdMediation.getContext());
        ViewParent parent = mAdView.getParent();
        // Removes every child of the old parent, not only the AdView, including any buy-pro view
        // it held.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        // Rebuilds the container as a first start does: onCreate adds a new buy-pro view, and
        // onResume reattaches the AdView and restarts the timer.
        mForAdMediation.setVisibility(View.VISIBLE);
        onCreate(mForAdMediation);
        onResume(mForAdMediation);
    }

    public void onInactivity() {
        // Stops checks while the user is idle; onUserInteraction restarts them.
        mInactivityState = true;
        cancelAdTimer();

        if (!GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
            mCustomBuyProView.setVisibility(View.VISIBLE);
        }
        mAdView.setVisibility(View.INVISIBLE);
    }

    public void onUserInteraction() {
        mInactivityState = false;
        // The buy-pro view hides only after some ad has loaded, so an empty banner area keeps its
        // placeholder.
        if (mAdWasLoaded) {
            if (!GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
                mCustomBuyProView.setVisibility(View.INVISIBLE);
            }
        }
        mAdView.setVisibility(View.VISIBLE);
        // Starting the timer while paused only produces ticks that see mInPauseState and return.
        startAdCheckTimer();
    }

    public void onCreate(ViewGroup mForAdMediation) {
        if (!GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
            // A fresh view replaces the field on each call.
            mCustomBuyProView = new CustomBuyProView(mForAdMediation.getContext());
            AdMediationSingleton.removeFromParentAndAddToViewGroup(mForAdMediation, mCustomBuyProView);
        }
    }

    public void onPause(ViewGroup mForAdMediation) {
        mInPauseState = true;
        cancelAdTimer();
        // Detached here so that the next activity's onResume can attach the same AdView to its own
        // container.
        mAdView.pause();
        mForAdMediation.setVisibility(View.INVISIBLE);
        mForAdMediation.removeView(mAdView);
    }


    public void onResume(ViewGroup mForAdMediation) {
        mInPauseState = false;
        mForAdMediation.setVisibility(View.VISIBLE);
        createAdViewIfNeeded((Activity) mForAdMediation.getContext());

        // Re-adding is skipped when the AdView is already in this container; otherwise it is first
        // detached from any other parent.
        if (!adViewIsAdded(mForAdMediation, mAdView)) {
            AdMediationSingleton.removeFromParentAndAddToViewGroup(mForAdMediation, mAdView);
        }

        mAdView.setVisibility(mInactivityState ? View.INVISIBLE : View.VISIBLE);
        if (!GarmevioApp.getAppContext().getAppStore().isChinaStore()) {
            // Example: before any load, or while inactive, the buy-pro view shows; after a load
            // with the user active, it hides.
            mCustomBuyProView.setVisibility((!mAdWasLoaded || mInactivityState) ? View.VISIBLE : View.INVISIBLE);
        }

        mAdView.resume();
        startAdCheckTimer();
    }

    /**
     * Detaching first avoids the IllegalStateException that Android throws when a view that
     * already has a parent is added to another one.
     */
    public static void removeFromParentAndAddToViewGroup(ViewGroup viewGroup, View view) {
        removeFromParent(view);
        viewGroup.addView(view);
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

}
