/*
 * Base for ad-showing screens that drives the shared banner (AdMediationSingleton) and
 * interstitial (AdInterstitialAds) singletons from the activity lifecycle. A subclass must call
 * setForAdMediationViewGroup in onCreate so that onResume and onPause find the containers; without
 * it the banner steps are skipped. onResume shows the banner and, when both the app check and the
 * first-run check allow it, starts a one-shot timer that prepares an interstitial and shows it
 * after a delay. onPause hides the banner and cancels that timer. An optional idle timer hides the
 * banner after 90 seconds without user input, and the next interaction restores it.
 */
package ch.garmevio.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.common.ads.AdInterstitialAds;
import ch.garmevio.common.ads.AdMediationSingleton;
import ch.garmevio.common.ads.IdleTimer;
import ch.garmevio.common.ads.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SMTBaseAdsActivity extends SMTBaseFragmentActivity {

    /**
     * 86,400,000 ms still fits in an int, whose maximum is about 2.1 billion; a period of 25 days
     * or more would overflow.
     */
    private static final int MSECONDS_IN_DAY = 24 * 60 * 60 * 1000; // 1d * 24h * 60m * 60s * 1000ms

    public static final int INTERSTITIAL_SHOW_PERIOD = 1 * MSECONDS_IN_DAY;
    /**
     * Used by startInterstitialTimer() and also as the retry interval while an interstitial is
     * still loading.
     */
    public static final int INTERSTITIAL_SHOW_DELAY_TIME = 8000; //ms
    /**
     * 90 seconds without onUserInteraction before the idle listener fires; only used when
     * isAdIdleTimerEnabled() returns true.
     */
    private static final int INACTIVITY_TIME = 90000; //ms

    /**
     * Set from the view group passed to setForAdMediationViewGroup; they stay null until then,
     * which makes onResume skip the banner work.
     */
    protected ViewGroup mForAdBanner;
    protected ViewGroup mForAdMediation;
    private View mCloseButton;

    /**
     * One-shot timer for the delayed interstitial; it is replaced on every start and nulled on
     * stop, so at most one task is pending.
     */
    private Timer mInterstitialDelayTimer;

    protected void startInterstitialTimer() {
        startInterstitialTimer(INTERSTITIAL_SHOW_DELAY_TIME);
    }

    /**
     * Cancelling first keeps a second call from leaving an older task pending. prepareInterstitial
     * starts the load now so the ad has the whole delay to arrive; it does nothing if a load is
     * already running.
     */
    protected void startInterstitialTimer(int delay) {
        if (mInterstitialDelayTimer != null) {
            mInterstitialDelayTimer.cancel();
        }

        prepareInterstitial(this);

        mInterstitialDelayTimer = new Timer();
        mInterstitialDelayTimer.schedule(new InterstitialDelayTimerTask(), delay);
    }

    protected abstract boolean isGoodTimeToDisplayInterstitialForApp();

    /**
     * Both the subclass rule and the app-wide first-run rule must agree; either one returning
     * false skips the interstitial.
     */
    public boolean isGoodTimeToDisplayInterstitial() {
        return isGoodTimeToDisplayInterstitialForApp() && GarmevioApp.isGoodTimeToShowInterstitialSinceFirstRun();
    }

    /**
     * Only nulls the field when no timer is pending; a cancelled Timer cannot be scheduled again,
     * so it is dropped.
     */
    protected void stopInterstitialTimer() {
        if (mInterstitialDelayTimer != null) {
            mInterstitialDelayTimer.cancel();
        }
        mInterstitialDelayTimer = null;
    }


    /**
     * Read once from isAdIdleTimerEnabled() in onCreate; mIdleTimer is only built when this and
     * adsEnabled() are both true, so every later use checks both first.
     */
    private boolean mEnableAdsIdleTimer = false;
    private IdleTimer mIdleTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnableAdsIdleTimer = isAdIdleTimerEnabled();
        if (GarmevioApp.getAppContext().adsEnabled()) {
            if (mEnableAdsIdleTimer) {
                // The callback is moved onto the UI thread because AdMediationSingleton changes
                // view visibility in onInactivity.
                mIdleTimer = new IdleTimer(INACTIVITY_TIME, new IdleTimer.IdleListener() {
                    @Override
                    public void onInactivityDetected() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdMediationSingleton.INSTANCE.onInactivity();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Static so it can serve as a click handler; the view's context must be an Activity whose
     * application is a GarmevioApp.
     */
    public static void processBuyPro(View view) {
        // The cast throws ClassCastException if the view's context is not itself an Activity, for
        // example a context wrapper around one.
        final Activity activity = (Activity) view.getContext();
        GarmevioApp application = (GarmevioApp) activity.getApplication();

        // With in-app billing, the app's billing activity opens; otherwise the app link with index
        // 2 for this app is opened.
        if (application.isIabSupported()) {
            Intent intentAgr = new Intent(activity, application.getBillingActivity());
            activity.startActivity(intentAgr);
        } else {
            String buyLink = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), 2);
            AppLinks.openAppLink(view.getContext(), buyLink);
        }
    }

    protected void setForAdMediationViewGroup(ViewGroup viewGroup) {
        if (GarmevioApp.getAppContext().adsEnabled()) {
            // The close button is looked up in the whole activity layout, while the two containers
            // are looked up only inside viewGroup.
            mCloseButton = findViewById(R.id.mAdClose);
            mForAdMediation = (ViewGroup) viewGroup.findViewById(R.id.mForAdMediation);
            mForAdBanner = (ViewGroup) viewGroup.findViewById(R.id.mForAdBanner);

            // Adds the buy-pro placeholder to the container; the AdView itself is attached later,
            // in onResume.
            AdMediationSingleton.INSTANCE.onCreate(mForAdMediation);
            if (null != mCloseButton) {
                // INVISIBLE keeps the button's layout space, so the ad area does not shift.
                if (GarmevioApp.getAppContext().getAppStore().isCloseAdButtonDisabled()) {
                    mCloseButton.setVisibility(View.INVISIBLE);
                } else {
                    mCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SMTBaseAdsActivity.processBuyPro(view);
                            AnalyticsManager.logMethodEvent(SMTBaseAdsActivity.this, "BuyProCustomEvent", "CloseClicked");
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GarmevioApp.getAppContext().adsEnabled()) {
            // The banner steps run only after setForAdMediationViewGroup has set the container;
            // the interstitial steps below run either way.
            if (mForAdMediation != null) {
                throwExceptionIfForAdMediationWasNotSet();
                if (mEnableAdsIdleTimer) {
                    // Restarted here because onPause stopped it, so time spent paused does not
                    // count toward the 90-second idle limit.
                    mIdleTimer.restartIdleTimer();
                }
                mForAdBanner.setVisibility(View.VISIBLE);
                AdMediationSingleton.INSTANCE.onResume(mForAdMediation);
            }
        }
        if (GarmevioApp.getAppContext().adsEnabled()) {
            if (isGoodTimeToDisplayInterstitial()) {
                // Flashlight and battery apps get no timed interstitial from here, even when the
                // other checks pass.
                if (!GarmevioApp.getAppContext().isFlashlightApp() && !GarmevioApp.getAppContext().isBatteryApp()) {
                    startInterstitialTimer();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GarmevioApp.getAppContext().adsEnabled()) {
            if (mEnableAdsIdleTimer) {
                mIdleTimer.stopIdleTimer();
            }

            if (mForAdBanner != null) {
                mForAdBanner.setVisibility(View.INVISIBLE);
            }

            if (mForAdMediation != null) {
                AdMediationSingleton.INSTANCE.onPause(mForAdMediation);
            }
        }

        // Kept outside the ads check, so a pending interstitial task is cancelled whenever the
        // activity pauses.
        stopInterstitialTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (GarmevioApp.getAppContext().adsEnabled()) {
            if (mEnableAdsIdleTimer) {
                // Each interaction restarts the 90-second countdown and lets the singleton leave
                // inactivity, showing the banner again.
                mIdleTimer.restartIdleTimer();
                AdMediationSingleton.INSTANCE.onUserInteraction();
            }
        }
    }

    public void throwExceptionIfForAdMediationWasNotSet() {
        if (mForAdMediation == null) {
            throw new RuntimeException("mAdMediation should not be null. You should call " +
                    "setForAdMediationViewGroup() in onCreate() of the activity");
        }
    }

    public ViewGroup getForAdMediationViewGroup() {
        return mForAdMediation;
    }

    //interstitials
    protected void prepareInterstetialAndShowImmediately(Activity activity) {
        AdInterstitialAds.INSTANCE.prepareInterstitial(activity, true);
    }

    protected void prepareInterstetialAndShowImmediately(Activity activity, String interstitialId) {
        AdInterstitialAds.INSTANCE.prepareInterstitial(activity, interstitialId, true);
    }

    /**
     * Loads with the manifest interstitial ID without showing; showInterstitialIfReady or the
     * delay task shows it later.
     */
    protected void prepareInterstitial(Activity activity) {
        AdInterstitialAds.INSTANCE.prepareInterstitial(activity);
    }

    protected void prepareInterstitial(Activity activity, String interstitialId) {
        AdInterstitialAds.INSTANCE.prepareInterstitial(activity, interstitialId, false);
    }

    /**
     * Does nothing while the ad is still loading or idle; nothing here retries.
     */
    protected void showInterstitialIfReady() {
        if (AdInterstitialAds.INSTANCE.isLoaded()) {
            AdInterstitialAds.INSTANCE.show(this);
        }
    }

    public interface ShowingInterstitialsListener {
        void onShowingInterstitial();
    }

    /**
     * Subclasses override this to enable the idle timer; it is read only in onCreate, so a later
     * change has no effect.
     */
    protected boolean isAdIdleTimerEnabled() {
        return false;
    }

    /**
     * Fires once after the delay, on the Timer's own background thread.
     */
    private class InterstitialDelayTimerTask extends TimerTask {
        // When it is time to execute, run on UI thread is necessary
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stopped first, ending its thread, because startInterstitialTimer below may set
                    // a new one.
                    stopInterstitialTimer();
                    // Example: if the ad is still loading at 8 s, the timer is restarted for
                    // another 8 s, and so on until it loads; after a failed load the state is idle
                    // and nothing is retried.
                    if (AdInterstitialAds.INSTANCE.isLoaded()) {
                        AdInterstitialAds.INSTANCE.show(SMTBaseAdsActivity.this);
                    } else if (AdInterstitialAds.INSTANCE.isLoading()) {
                        startInterstitialTimer();
                    }
                }
            });
        }
    }
}
