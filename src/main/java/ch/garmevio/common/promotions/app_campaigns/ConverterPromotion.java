/*
 * Describes the converter-app promotion campaign: its type, its time window, its store and
 * installation eligibility, and the images and name used to show it. isCampaignTimeNow limits the
 * campaign to the first five days of each month, then defers to the inherited single-interval
 * check using the class's start and end constants. isPromoAllowed admits only Google Play builds
 * where the promoted package has no resolvable launch intent. execute either launches that package
 * or opens its free version's Google Play page.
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

public class ConverterPromotion extends Promotion
{
    // Date of campaign start
    private final static int START_DAY = 15;
    private final static int START_MONTH = 5;
    private final static int START_YEAR = 2019;
    // Date of campaign end
    private final static int END_DAY = 1;
    private final static int END_MONTH = 5;
    private final static int END_YEAR = 2021;

    private final static String checkInstalledPackageName = "ch.garmevio.converter.free";

    public ConverterPromotion()
    {
        // Identifies this campaign through the inherited type field.
        type = PromotionCampaignsManager.PromotionType.PROMOTE_CONVERTER;
    }

    @Override
    public boolean isCampaignTimeNow()
    {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only days 1 to 5 of a month get past this gate. For example, on the 3rd the interval
        // check below decides, while on the 6th the method returns false without consulting it.
        // SmartListPromotion uses the opposite split.
        if(day > 5) return false;

        // Both bounds are passed as year, month, day.
        return isCampaignTimeNow_Internal_SingleIntervalVersion(START_YEAR, START_MONTH, START_DAY, END_YEAR, END_MONTH, END_DAY);
    }

    @Override
    public void execute(Context context)
    {
        Intent intent  = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
        // Starting requires a launch intent that also resolves to an activity; failing either, the
        // user is sent to the Google Play page instead.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
        }
        else
        {
            AppLinks.openAppLink(context,
                    AppLinksDirect.getDirectLink_GooglePlay(GarmevioApp.APP_CONVERTER, GarmevioApp.VERSION_FREE));
        }
    }

    @Override
    public boolean isPromoAllowed(Context context)
    {
        // Promotion is limited to Google Play; other stores never show it.
        if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_GOOGLE_PLAY)
        {
            // Promote only if the app is not installed yet
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(checkInstalledPackageName);
            // Same installed test as execute, negated, so the promotion is offered only while the
            // package cannot be launched.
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
        return R.drawable.promo_button_converter_128px;
    }

    @Override
    public int getButton192px()
    {
        return R.drawable.promo_button_converter_192px;
    }

    @Override
    public String getPromotingAppName(Context context)
    {
        return context.getString(R.string.promo_app_name_converter);
    }

    @Override
    public int getDrawableRes(Context context)
    {
        return R.drawable.big_converter;
    }
}
