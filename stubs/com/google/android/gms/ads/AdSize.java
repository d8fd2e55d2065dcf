package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not served here): a banner size. Only the
 * two sizes that the code picks from.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize FULL_BANNER = new AdSize();

	private AdSize() {
	}
}
