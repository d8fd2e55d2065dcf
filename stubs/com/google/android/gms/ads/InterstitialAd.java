package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not served here): an interstitial that
 * never fills. loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread; show has
 * nothing to show.
 */
public class InterstitialAd {

	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.reportNoFill(mAdListener);
	}

	public void show() {
	}
}
