package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not served here): the listener of an ad
 * load. The stand-in ads never fill, so only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
