package ch.garmevio.common.iab.playstore;

import ch.garmevio.common.iab.IabDetails;

/**
 * App-specific implementation of a billing-part (mostly, Google Billing part).
 */
public interface PlayStoreIabDetails extends IabDetails
{
  /**
   * Unique id of the product to purchase.
   */
  public String sku();
  
  /**
   * Request code used to process a purchase.
   */
  public int requestCode();
  
  /**
   * Application key of Google Play.
   */
  public String applicationKey();
}
