/*
 * Describes the smart-list promotion campaign: its type, its time window, its store and
 * installation eligibility, and the images and name used to show it. isCampaignTimeNow rejects the
 * first five days of every month, then defers to the inherited single-interval check with the
 * class's start and end constants. isPromoAllowed admits only Google Play builds where the
 * promoted package cannot be launched. execute either starts that package or opens its free
 * version's Google Play page.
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

import java.util.Calendar;

public class SmartListPromotion extends Promotion
{
    // Date of campaign start
    private final static int START_DAY = 20;
    private final static int START_MONTH = 2;
    private final static int START_YEAR = 2020;
    // Date of campaign end
    private final static int END_DAY = 31;
    private final static int END_MONTH = 4;
    private final static int END_YEAR = 2020;

    private final static String checkInstalledPackageName = "ch.garmevio.smartlist";

    public SmartListPromotion()
    {
        // Identifies this campaign through the inherited type field.
        type = PromotionCampaignsManager.PromotionType.PROMOTE_SMART_LIST;
    }

    @Override
    public boolean isCampaignTimeNow()
    {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Days 1 to 5 return false at once; from the 6th on, the interval check decides. This is
        // the complement of ConverterPromotion's gate, so on any date at most one of the two
        // passes its day-of-month test.
        if(day < 6) return false;

        return isCampaignTimeNow_Internal_SingleIntervalVersion(START_YEAR, START_MONTH, START_DAY, END_YEAR, END_MONTH, END_DAY);
    }

    @Override
    public void execute(Context context)
    {
        Intent intent  = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
        // Both checks are needed: a launch intent that resolves to no activity falls through to
        // the Google Play link rather than being started.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
        }
        else
        {
            AppLinks.openAppLink(context,
                    AppLinksDirect.getDirectLink_GooglePlay(GarmevioApp.APP_SMART_LIST, GarmevioApp.VERSION_FREE));
        }
    }

    @Override
    public boolean isPromoAllowed(Context context)
    {
        // Only Google Play is eligible for this promotion.
        if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_GOOGLE_PLAY)
        {
            // Promote only if the app is not installed yet
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
            // Negation of the installed test in execute: true when there is no launch intent or it
            // resolves to nothing.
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
        return R.drawable.promo_button_smartlist_128px;
    }

    @Override
    public int getButton192px()
    {
        return R.drawable.promo_button_smartlist_192px;
    }

    @Override
    public String getPromotingAppName(Context context)
    {
        return context.getString(R.string.promo_app_name_smartlist);
    }

    @Override
    public int getDrawableRes(Context context)
    {
        return R.drawable.big_smartlist;
    }
}
