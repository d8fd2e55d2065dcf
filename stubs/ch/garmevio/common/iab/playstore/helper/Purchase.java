package ch.garmevio.common.iab.playstore.helper;

/**
 * Part of the stand-in for Google Play in-app billing (billing service, not served here): a
 * finished purchase. The stand-in never makes one; it is only the type the purchase listener
 * names.
 */
public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
