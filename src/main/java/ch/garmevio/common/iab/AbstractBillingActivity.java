package ch.garmevio.common.iab;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;
import ch.garmevio.common.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class for billing activity.
 * It has common UI code to be re-used in concrete implementation below, the purchase itself is implemented in
 * abstract methods.
 *
 */
public abstract class AbstractBillingActivity extends SMTBaseAppCompatActivity
{
    private Button mCancelButton;
    private Button mBuyProButton;
    private View mDialogContent;

    // internal helper data structure to map Boolean show/hide flag into corresponding View param
    private static Map<Boolean, Integer> sHiddenState = new HashMap<>();

    static {
        sHiddenState.put(true, View.INVISIBLE);
        sHiddenState.put(false, View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        findViews();
        setOnClickListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Runs after findViews because it changes mDialogContent's layout params.
        setBoxSize(displayMetrics);
    }

    /**
     * initialize references to all UI views (buttons & layout)
     */
    private void findViews()
    {
        mDialogContent = findViewById(R.id.dialog_content);
        mCancelButton = (Button)findViewById(R.id.mCancelButton);
        mBuyProButton = (Button)findViewById(R.id.mBuyProButton);
    }

    /**
     * assign listeners for two buttons
     */
    private void setOnClickListeners()
    {
        mCancelButton.setOnClickListener(new CancelButtonClickListener());
        mBuyProButton.setOnClickListener(new BuyProButtonClickListener());
    }

    /**
     * Makes content of 'in-app purchase' dialog box hidden/visible. It is hidden while another dialog
     * (e.g. an alert dialog) is displayed above this activity.
     *
     *  @param   hide  - whether we need to hide content
     */
    public void hideDialogContent(boolean hide)
    {
        mDialogContent.setVisibility(sHiddenState.get(hide));
    }

    /**
     * Sets width of "In-app purchase" dialog in pixels
     *
     * @param   displayMetrics  display metrics object describing current screen layout (with width & height in pixels)
     */
    private void setBoxSize(DisplayMetrics displayMetrics)
    {
        // let's specify max width of the dialog as 400 DPs.
        int maxWidth = (int)Tools.dpToPx(400);

        // and the screen width reduced by 2x10DP
        int maxScreenWidth = displayMetrics.widthPixels - (int)Tools.dpToPx(10)*2;

        // Example: on a 360dp-wide screen, min(400dp, 340dp) gives 340dp.
        int dialogWidth = Math.min(maxWidth, maxScreenWidth);

        // In landscape the width grows by 50dp, which may go past the 400dp maximum.
        if (!Tools.isOrientationPortrait())
        {
            dialogWidth = (int)(dialogWidth + Tools.dpToPx(50));
        }

        // The cast requires dialog_content to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams)mDialogContent.getLayoutParams();
        dialogParams.width = dialogWidth;
        mDialogContent.setLayoutParams(dialogParams);
    }

    /**
     * Cancel button closes activity
     */
    private class CancelButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    /**
     * "Buy Pro" button checks the network connectivity first and if it's ok then starts purchase workflow
      */
    private class BuyProButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            ConnectivityManager connManager = (ConnectivityManager)getSystemService(
                    AbstractBillingActivity.this.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Hidden before the check either way; only the no-network path restores it, on
            // dismiss.
            hideDialogContent(true);
            if (networkInfo == null || !networkInfo.isConnected())
            {
                // No connectivity: show a notice and restore the content once it is dismissed
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        hideDialogContent(false);
                    }
                };


                // Initialize the AlertDialog Builder and create notification box
                Dialog dialog = new GarmevioAlertDialog.Builder(AbstractBillingActivity.this)
                                              .setMessage(R.string.net_required)
                                              .addButton(R.string.ok, null)
                                              .create();
                // Any dismissal, including OK or back, brings the content back.
                dialog.setOnDismissListener(onDismissListener);
                dialog.show();
            }
            else
            {
                // just launch the purchase flow in case if Internet connection is available
                startPurchaseFlow();
            }
        }
    }


    /**
     * Starts purchase workflow
     * Note: we suppose that Internet connection is OK at this moment. Connection check is done inside click
     *       listener of "Buy pro" button.
     */
    protected abstract void startPurchaseFlow();

}
