/*
 * Describes one promotion campaign: subclasses decide whether they may run and when, and supply
 * the app name, pictures and the action run on "try now". The manager creates a fresh subclass
 * instance per check or action, reads type to build its preference keys, and calls
 * isCampaignTimeNow only while the stored state is still the default.
 */
package ch.garmevio.common.promotions;

import android.content.Context;

import java.util.Calendar;

public abstract class Promotion
{
    /**
     * Read by PromotionCampaignsManager to form the state and reminder preference keys for this
     * promotion.
     */
    protected PromotionCampaignsManager.PromotionType type;

    abstract public boolean isCampaignTimeNow();

    /** true if the current time lies strictly between the given begin and end dates **/
    protected boolean isCampaignTimeNow_Internal_SingleIntervalVersion(int par_iCampaignBeginYear, int par_iCampaignBeginMonth, int par_iCampaignBeginDay,
                                                         int par_iCampaignEndYear, int par_iCampaignEndMonth, int par_iCampaignEndDay)
    {
        Calendar calCampaignBegin = Calendar.getInstance();
        // Calendar months count from 0, and set changes only year, month and day, so each bound
        // keeps the current time of day from getInstance.
        calCampaignBegin.set(par_iCampaignBeginYear, par_iCampaignBeginMonth, par_iCampaignBeginDay);
        Calendar calCampaignEnd = Calendar.getInstance();
        calCampaignEnd.set(par_iCampaignEndYear, par_iCampaignEndMonth, par_iCampaignEndDay);

        Calendar cal = Calendar.getInstance();
        // Both comparisons are strict, so the result is false at or before the begin instant and
        // at or after the end instant.
        return cal.after(calCampaignBegin) &&
                cal.before(calCampaignEnd);
    }

    abstract public boolean isPromoAllowed(Context par_Context);

    public abstract String getPromotingAppName(Context context);

    public abstract int getDrawableRes(Context context);

    abstract public int getButton128px();

    abstract public int getButton192px();

    public abstract void execute(Context par_Context);

}
