package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not served here): an ad request. The
 * stand-in sends no request, so it carries nothing.
 */
public class AdRequest {

	/** The error code that the stand-in ads report: no ad to show. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/** What every load of the stand-in ends in: no fill, reported on the main thread. */
	static void reportNoFill(final AdListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			});
		}
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			// Ignored; the SDK serves this device test ads.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
