package ch.garmevio.common.iab.playstore.helper;

/**
 * Part of the stand-in for Google Play in-app billing (billing service, not served here): the
 * items the user owns. The stand-in answers unpaid, so it owns nothing.
 */
public class Inventory {

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
