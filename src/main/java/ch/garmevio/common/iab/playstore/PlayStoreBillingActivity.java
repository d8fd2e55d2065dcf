package ch.garmevio.common.iab.playstore;

import android.content.Intent;
import android.os.Bundle;

import ch.garmevio.common.iab.AbstractBillingActivity;

/**
 * 
 * Gets all the billing-related stuff done (maintaining connection with Google Billing Service,
 * buying etc.). Main class there is {@link PlayStoreBillingManager}, which is to be used like that:
 * <li>create {@link PlayStoreBillingManager} object;
 * <li>call {@link PlayStoreBillingManager#init()};
 * <li>call {@link PlayStoreBillingManager#startInventoryQuerying()};
 * <li>call {@link PlayStoreBillingManager#launchBuyProFlow()} when user clicks Buy PRO button;
 * <li>call {@link PlayStoreBillingManager#handleActivityResult(int, int, Intent)} in your handy-made
 * <code>onActivityResult()</code>:
 * 
 * <pre>
 * <code>
 *   &#64Override
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 *  if (!mBillingManager.handleActivityResult(requestCode, resultCode, data))
 *   super.onActivityResult(requestCode, resultCode, data);
 * }
 * </code>
 * </pre>
 */
public class PlayStoreBillingActivity extends AbstractBillingActivity
{

    /**
     * Manager to be used as described in class comments.
     */
    private PlayStoreBillingManager mBillingManager;

    // Lifecycle callbacks
    /* @formatter:off */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is created during onCreate, so every later callback assumes mBillingManager
        // is non-null.
        super.onCreate(savedInstanceState);
        initIab();
    }

    @Override
    protected void onDestroy() {
        // Dispose before super so the helper and the purchase-state listener are released while
        // the activity still exists.
        mBillingManager.dispose();
        super.onDestroy();
    }
    /* @formatter:on */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the billing helper does not claim are passed on to the default handling.
        if (!mBillingManager.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void startPurchaseFlow() {
        // Reached from the base activity's buy action; the manager hides the dialog content before
        // the flow starts.
        mBillingManager.launchBuyProFlow();
    }

    /**
     * Initializes all the billing-part into recommended order.
     */
    private void initIab() {
        // The order matters: init creates the helper that startInventoryQuerying then uses.
        mBillingManager = new PlayStoreBillingManager(this);
        mBillingManager.init();
        mBillingManager.startInventoryQuerying();
    }
}
