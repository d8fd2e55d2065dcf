package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the legacy AdMob mediation API (ad service, not served here): how a custom event
 * banner reports back to mediation.
 */
public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();

	void onPresentScreen();

	void onLeaveApplication();
}
