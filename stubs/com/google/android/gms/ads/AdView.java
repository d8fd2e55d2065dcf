package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not served here): an empty banner view that
 * never fills. loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread.
 */
public class AdView extends View {

	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * The SDK throws here without size and unit ID.
	 */
	public void loadAd(AdRequest request) {
		AdRequest.reportNoFill(mAdListener);
	}

	public void pause() {
	}

	public void resume() {
	}
}
