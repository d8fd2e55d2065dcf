package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in for the legacy AdMob mediation API (ad service, not served here): a banner that
 * mediation asks for by class name. Nothing in the stand-in calls it.
 */
public interface CustomEventBanner {

	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtras);

	void destroy();
}
