/*
 * A promotional banner for the pro version: the top line depends on whether in-app billing is
 * supported, and the bottom line cycles through the app's pro features. A timer is created when
 * the view is attached to a window and cancelled when it is detached. The timer posts a text
 * update to the UI thread right away and then once a minute. Any click either opens the billing
 * screen or opens the store link for the pro version, and then logs an analytics event.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomBuyProView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0, so the first pick, made in the constructor, never shows the first feature.
     */
    private int lastFeatureIndex;
    /**
     * Milliseconds, so one minute between feature changes.
     */
    private static final long AD_UPDATE_INTERVAL = 60000;
    private TextView mTextBottom;
    /**
     * Non-null only between resumeFeatureTextUpdate and cancelAdTimer.
     */
    private Timer mAdUpdateTimer;

    public CustomBuyProView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBuyProView(Context context) {
        super(context);

        // Inflates into this view, so the findViewById calls below find the layout's children.
        View.inflate(context, R.layout.admediation_custom_buy_pro, this);

        TextView t = (TextView) findViewById(R.id.mTextTop);
        if (GarmevioApp.getAppContext().isIabSupported()) {
            t.setText(R.string.get_pro_features);
        } else {
            t.setText((R.string.get_pro_button));
        }
        mTextBottom = (TextView) findViewById(R.id.mTextBottom);

        // Fills the bottom text before any timer exists, so it is never blank.
        updateFeatureText();

        // The container, the heart and the banner all route to onClick here, but callers may
        // replace these listeners.
        findViewById(R.id.mCustomBuyPro).setOnClickListener(this);
        View adHeart = findViewById(R.id.mAdHeart);
        View adBanner = findViewById(R.id.mAdBanner);
        adHeart.setOnClickListener(this);
        adBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Requires an Activity context; SmtCustomBuyPro builds this view with one.
        Activity activity = (Activity)v.getContext();
        GarmevioApp app = (GarmevioApp)activity.getApplication();
        if (app.isIabSupported()) {
            Intent intent = new Intent(activity, app.getBillingActivity());
            activity.startActivity(intent);
        } else {
            String storeLink = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), GarmevioApp.VERSION_PRO);
            AppLinks.openAppLink(getContext(), storeLink);
        }
        // A heart click is logged as "HeartClicked"; any other source counts as "BuyProClicked".
        if (v.getId() == R.id.mAdHeart) {
            AnalyticsManager.logMethodEvent(activity, "BuyProCustomEvent", "HeartClicked");
        } else {
            AnalyticsManager.logMethodEvent(activity, "BuyProCustomEvent", "BuyProClicked");
        }
    }

    /**
     * Timer tasks run on the timer's background thread, so the text change is posted to the UI
     * thread, where views must be updated.
     */
    private class UpdateFeatureTextTimerTask extends TimerTask {
        @Override
        public void run() {
            ((Activity)getContext()).runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    updateFeatureText();
                }
            });
        }
    }

    /**
     * Draws a random index in [0, size) and redraws while it equals the last one, so two updates
     * in a row differ. Example with 4 features and last index 2: draws of 0.6 give 2 and are
     * rejected, and a draw of 0.1 gives 0.
     */
    private void updateFeatureText() {
        List<String> allFeatures = ((GarmevioApp)getContext().getApplicationContext()).getProFeaturesAll();
        int next;
        do {
            next = (int) (Math.random() * allFeatures.size());
        } while (next == lastFeatureIndex);
        lastFeatureIndex = next;

        mTextBottom.setText(allFeatures.get(next));
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and resume builds a new
     * one.
     */
    private void cancelAdTimer() {
        if (mAdUpdateTimer != null) {
            mAdUpdateTimer.cancel();
            mAdUpdateTimer = null;
        }
    }

    /**
     * The null check keeps a repeated attach from starting a second timer; delay 0 runs the first
     * update at once.
     */
    private void resumeFeatureTextUpdate() {
        if (mAdUpdateTimer == null) {
            mAdUpdateTimer = new Timer();
            mAdUpdateTimer.scheduleAtFixedRate(new UpdateFeatureTextTimerTask(), 0, AD_UPDATE_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeFeatureTextUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAdTimer();
    }
}
