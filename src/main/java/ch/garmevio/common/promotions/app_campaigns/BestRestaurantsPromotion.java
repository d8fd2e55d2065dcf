/*
 * Describes one app-promotion campaign. It tags itself with its promotion type, decides when and
 * where the promotion may appear, and supplies the button images, large image and app name used to
 * display it. Its campaign-time check reports no active period. isPromoAllowed admits only Google
 * Play builds that lack the promoted package. When the promotion is acted on, execute opens the
 * promoted app if it is installed, and otherwise opens its free version's Google Play page.
 */
package ch.garmevio.common.promotions.app_campaigns;

import android.content.Context;
import android.content.Intent;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.links.AppLinksDirect;
import ch.garmevio.common.promotions.Promotion;
import ch.garmevio.common.promotions.PromotionCampaignsManager;
import ch.garmevio.common.tools.AppStore;

public class BestRestaurantsPromotion extends Promotion
{
    // Date of campaign start
    private final static int START_DAY = 1;
    private final static int START_MONTH = 4;
    private final static int START_YEAR = 2018;
    // Date of campaign end
    private final static int END_DAY = 30;
    private final static int END_MONTH = 5;
    private final static int END_YEAR = 2018;

    private final static String checkInstalledPackageName = "ch.garmevio.bestrestaurants";

    public BestRestaurantsPromotion()
    {
        // Set here so the inherited type field identifies this campaign among the campaign
        // manager's promotion types.
        type = PromotionCampaignsManager.PromotionType.PROMOTE_BEST_RESTAURANTS;
    }

    @Override
    public boolean isCampaignTimeNow()
    {
        // Returns false whatever the current date is, so this campaign never reports being inside
        // its time window.
        return false;
    }

    @Override
    public void execute(Context context)
    {
        Intent intent  = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
        // The launch intent must both exist and resolve to an activity before it is started, so
        // startActivity is never handed an intent that nothing can handle; otherwise the store
        // page is opened.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
        }
        else
        {
            AppLinks.openAppLink(context,
                    AppLinksDirect.getDirectLink_GooglePlay(GarmevioApp.APP_BEST_RESTAURANTS, GarmevioApp.VERSION_FREE));
        }
    }

    @Override
    public boolean isPromoAllowed(Context context)
    {
        // Only Google Play gets this promotion; every other store returns false.
        if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_GOOGLE_PLAY)
        {
            // Promote only if the app is not installed yet
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
            // This is the installed test from execute, negated: the promotion is allowed when
            // there is no launch intent or it resolves to no activity.
            return intent == null || intent.resolveActivity(context.getPackageManager()) == null;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int getButton128px()
    {
        return R.drawable.promo_button_brest_128px;
    }

    @Override
    public int getButton192px()
    {
        return R.drawable.promo_button_brest_192px;
    }

    @Override
    public String getPromotingAppName(Context context)
    {
        return context.getString(R.string.promo_app_name_best_restaurants);
    }

    @Override
    public int getDrawableRes(Context context)
    {
        return R.drawable.big_brest;
    }
}
