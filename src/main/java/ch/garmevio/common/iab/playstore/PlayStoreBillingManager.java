/*
 * Drives Play Store in-app billing for one activity through an IabHelper and mirrors the outcome
 * into PurchaseStateManager. Calls must come in order: construct, init, then
 * startInventoryQuerying, whose setup callback chains into an inventory query that writes 1 when
 * the product is owned and -1 when it is not. launchBuyProFlow starts a purchase; a matching SKU
 * writes 1 and shows a thanks dialog that finishes the activity when dismissed. A listener
 * registered in the constructor and removed in dispose turns ads on or off on AdsAware activities
 * whenever the stored purchase state changes.
 */
package ch.garmevio.common.iab.playstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;
import ch.garmevio.common.iab.AdsAware;
import ch.garmevio.common.iab.PurchaseStateManager;
import ch.garmevio.common.iab.playstore.helper.IabHelper;
import ch.garmevio.common.iab.playstore.helper.IabHelper.OnIabPurchaseFinishedListener;
import ch.garmevio.common.iab.playstore.helper.IabHelper.OnIabSetupFinishedListener;
import ch.garmevio.common.iab.playstore.helper.IabHelper.QueryInventoryFinishedListener;
import ch.garmevio.common.iab.playstore.helper.IabResult;
import ch.garmevio.common.iab.playstore.helper.Inventory;
import ch.garmevio.common.iab.playstore.helper.Purchase;

public class PlayStoreBillingManager
{

    /**
     * Host activity; the purchase listener and launchBuyProFlow cast it to
     * PlayStoreBillingActivity, so those paths need that type.
     */
    private Activity mContainerActivity;

    // App-specific implementation
    private PlayStoreIabDetails mIabDetails;

    /**
     * Null until init(); every later method dereferences it, so init must run first.
     */
    private IabHelper mIabHelper;

    private OnSharedPreferenceChangeListener mPrefsChangeListener = new OnSharedPreferenceChangeListener()
    {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The changed key is ignored and the state re-read: ads show exactly when the product
            // is not purchased.
            if (mContainerActivity instanceof AdsAware)
                ((AdsAware) mContainerActivity).showAds(!PurchaseStateManager.INSTANCE.isPurchased());
        }

    };

    private OnIabSetupFinishedListener mSetupFinishedListener = new OnIabSetupFinishedListener()
    {

        @Override
        public void onIabSetupFinished(IabResult result) {
            // On failed setup no inventory query runs and the stored purchase state stays as it
            // was.
            if (!result.isSuccess())
                return;
            mIabHelper.queryInventoryAsync(mInventoryFinishedListener);
        }
    };

    private QueryInventoryFinishedListener mInventoryFinishedListener = new QueryInventoryFinishedListener()
    {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (!result.isSuccess())
                return;
            // An owned SKU maps to 1 and anything else to -1; a failed query returns above before
            // writing, keeping the earlier value.
            int state = -1;
            boolean purchaseMade = inv.hasPurchase(mIabDetails.sku());
            if (purchaseMade)
                state = 1;
            PurchaseStateManager.INSTANCE.writeState(state);
        }
    };

    private OnIabPurchaseFinishedListener mPuchaseFinishedListener = new OnIabPurchaseFinishedListener()
    {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // A failed purchase result shows the dialog content again that launchBuyProFlow hid.
            if (result.isFailure()) {
                ((PlayStoreBillingActivity) mContainerActivity).hideDialogContent(false);
                return;
            }
            // Only the configured SKU counts; a result for another SKU writes nothing and shows no
            // dialog.
            if (info.getSku().equals(mIabDetails.sku())) {
                PurchaseStateManager.INSTANCE.writeState(1);
                popupMessageBox();
            }
        }
    };

    public PlayStoreBillingManager(Activity activity) {
        mContainerActivity = activity;
        // The application must be a GarmevioApp whose IAB details implement PlayStoreIabDetails,
        // or these casts throw.
        mIabDetails = (PlayStoreIabDetails) ((GarmevioApp) mContainerActivity.getApplication()).getIabDetails();
        // Registered here, before any billing call, and removed only in dispose.
        PurchaseStateManager.INSTANCE.registerPurchaseStateListener(mPrefsChangeListener);
    }

    public void init() {
        mIabHelper = new IabHelper(mContainerActivity, mIabDetails.applicationKey());
    }

    public void startInventoryQuerying() {
        // Asynchronous: the result arrives in mSetupFinishedListener, which then starts the
        // inventory query.
        mIabHelper.startSetup(mSetupFinishedListener);
    }

    public void dispose() {
        // Helper errors are only printed, so the listener below is still unregistered.
        try {
            mIabHelper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PurchaseStateManager.INSTANCE.unregisterPurchaseStateListener(mPrefsChangeListener);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True means the helper consumed the result; PlayStoreBillingActivity calls super only on
        // false.
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the dialog content before launching; the purchase listener shows it again only on
     * failure.
     */
    public void launchBuyProFlow() {
        ((PlayStoreBillingActivity) mContainerActivity).hideDialogContent(true);
        mIabHelper.launchPurchaseFlow(mContainerActivity, mIabDetails.sku(), mIabDetails.requestCode(),
                mPuchaseFinishedListener);
    }

    /**
     * Builds the thanks dialog in code: a vertical layout holding a centred image over a centred
     * 16sp label.
     */
    private void popupMessageBox() {

        DisplayMetrics metrics = new DisplayMetrics();
        mContainerActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout contentLayout = new LinearLayout(mContainerActivity);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(mContainerActivity);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        image.setLayoutParams(imageLayoutParams);
        image.setImageResource(R.drawable.aboutbox_feedback_love);

        TextView label = new TextView(mContainerActivity);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 15 dip margin is scaled by the display density in metrics, e.g. density 2.0 gives a
        // 30 px top margin.
        labelLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                metrics);
        label.setLayoutParams(labelLayoutParams);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setText(R.string.get_pro_thanks);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        contentLayout.addView(image);
        contentLayout.addView(label);

        final Dialog thanksDialog = new GarmevioAlertDialog.Builder(mContainerActivity)
                .setView(contentLayout)
                .addButton(mContainerActivity.getResources().getString(R.string.ok), null).create();
        // Any dismissal of the dialog finishes the owner activity.
        OnDismissListener dismissListener = new OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = thanksDialog.getOwnerActivity();
                activity.finish();
            }
        };
        // The owner must be set before show so the dismiss listener can fetch the activity back
        // from the dialog.
        thanksDialog.setOwnerActivity(mContainerActivity);
        thanksDialog.setOnDismissListener(dismissListener);
        thanksDialog.show();
    }

}
