/*
 * Holds the one interstitial ad shared by all activities and tracks it through the IDLE, LOADING
 * and LOADED states. prepareInterstitial starts a load only from IDLE; a successful load moves to
 * LOADED and a failed one back to IDLE. show() records the time in shared preferences and returns
 * to IDLE, so the next prepare requests a fresh ad. The ad unit ID comes from manifest meta-data
 * unless a caller supplies one.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public enum AdInterstitialAds {
    INSTANCE;

    private static final String METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID =
            "ADMOB_MEDIATION_INTERSTITIAL_ID";

    private InterstitialAd mInterstitialAd;
    private LoadingState mLoadingState = LoadingState.IDLE;
    private enum LoadingState {LOADING, IDLE, LOADED}

    /**
     * A missing meta-data key throws Error, not Exception, so catch (Exception) does not stop it;
     * an unknown package name yields an empty ID.
     */
    private String getAdMobMediationId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey(METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID)) {
                return bundle.getString(METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID);
            } else {
                throw new Error("Manifest misses " + METADATA_KEY_ADMOB_MEDIATION_INTERSTITIAL_ID + " meta-data tag");
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return "";
    }

    public void prepareInterstitial(final Activity activity){
        prepareInterstitial(activity, getAdMobMediationId(GarmevioApp.getAppContext()), false);
    }

    public void prepareInterstitial(final Activity activity, boolean showImmediately) {
        prepareInterstitial(activity, getAdMobMediationId(GarmevioApp.getAppContext()), showImmediately);
    }

    /**
     * In LOADING this call does nothing and its showImmediately is dropped; the listener keeps the
     * flag and Activity of the call that started the load.
     */
    public void prepareInterstitial(final Activity activity, String interstitialId, final boolean showImmediately) {
        if (mLoadingState == LoadingState.IDLE) {
            // A new InterstitialAd is made for each load, since IDLE is only reached at start,
            // after a failure or after a show.
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(interstitialId);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mLoadingState = LoadingState.LOADED;
                    if (showImmediately) {
                        show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mLoadingState = LoadingState.IDLE;
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // Set before loadAd so that a listener callback arriving during the call is not
            // overwritten.
            mLoadingState = LoadingState.LOADING;
            if (GarmevioApp.getAppContext().isPro()) {
                AnalyticsManager.logMethodEvent(activity, "InterstitialAdInPro", "InterstitialWasRequested: " + GarmevioApp.getAppContext().getPackageName());
            }
            mInterstitialAd.loadAd(adRequest);
        } else if (showImmediately && mLoadingState == LoadingState.LOADED) {
            show(activity);
        }
    }

    public boolean isLoaded() {
        return mLoadingState == LoadingState.LOADED;
    }
    public boolean isLoading() {
        return mLoadingState == LoadingState.LOADING;
    }

    /**
     * Stores the show time under the app's interstitial key in the default shared preferences
     * before showing.
     */
    public void show(Context context) {
        if (mInterstitialAd != null) {
            if (GarmevioApp.getAppContext().isPro()) {
                AnalyticsManager.logMethodEvent(context, "InterstitialAdInPro", "InterstitialWasShown: " + GarmevioApp.getAppContext().getPackageName());
            }
            PreferenceManager.
                    getDefaultSharedPreferences(context).
                    edit().
                    putLong(GarmevioApp.getAppContext().getPrefInterstitialLastTimeShownKey(), System.currentTimeMillis()).
                    apply();
            mInterstitialAd.show();
        }
        // The state resets to IDLE even when no ad exists, so a call to show always allows a new
        // load.
        mLoadingState = LoadingState.IDLE;
    }
}
