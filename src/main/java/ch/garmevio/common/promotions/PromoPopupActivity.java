/*
 * Shows a promotion popup for the promotion type whose ordinal arrives in the launching intent,
 * filling in the app name, the "from the team" line and a picture from PromotionCampaignsManager.
 * Each of the three buttons, and the back key, hands the type back to the manager to record the
 * user's answer, then closes the activity.
 */
package ch.garmevio.common.promotions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.common.R;

public class PromoPopupActivity extends Activity
{
    public static final String INTENT_EXTRA_INT_PROMOTION_TYPE_ORDINAL = "promotionTypeOrdinal";

    private TextView mAppName;
    private TextView mFromTeam;
    private ImageView mImageView;

    private PromotionCampaignsManager.PromotionType promotionType;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_popup_activity);
        findViews();

        try
        {
            // A missing extra yields ordinal 0, the first PromotionType; an ordinal outside
            // values() throws and leaves the type null, for which the manager returns a null app
            // name.
            promotionType = PromotionCampaignsManager.PromotionType.values()[getIntent().getIntExtra(INTENT_EXTRA_INT_PROMOTION_TYPE_ORDINAL, 0)];
        } catch (Exception par_E)
        {
            promotionType = null;
        }

        mAppName.setText(PromotionCampaignsManager.INSTANCE.getPromotingAppName(this, promotionType));
        mFromTeam.setText(PromotionCampaignsManager.INSTANCE.getFromTeam(this));

        // The picture comes from the manager's active promotion chosen by
        // shouldClientShowPromotionButton, not from the type read above; with no active promotion
        // the resource ID is 0.
        mImageView.setImageResource(PromotionCampaignsManager.INSTANCE.getDrawableRes(this));
    }

    private void findViews()
    {
        mAppName = (TextView) findViewById(R.id.mAppName);
        mFromTeam = (TextView) findViewById(R.id.mFromTeam);
        mImageView = (ImageView) findViewById(R.id.mImageView);
    }

    public void onTryNowClick(View view)
    {
        PromotionCampaignsManager.INSTANCE.action_UserExecutedPurpose(PromoPopupActivity.this, promotionType);
        finish();
    }

    public void onRemindMeLaterClick(View view)
    {
        PromotionCampaignsManager.INSTANCE.action_RemindMeLater(PromoPopupActivity.this, promotionType);
        finish();
    }

    public void onNeverAskMeAgainClick(View view)
    {
        PromotionCampaignsManager.INSTANCE.action_NeverAskMeAgain(PromoPopupActivity.this, promotionType);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Leaving with back is recorded exactly like "remind me later", including the seven-day
        // reminder time.
        onRemindMeLaterClick(null);
    }
}
