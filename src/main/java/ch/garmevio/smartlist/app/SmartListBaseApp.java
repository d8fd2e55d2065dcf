package ch.garmevio.smartlist.app;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.feedback.FaqEntry;
import ch.garmevio.common.feedback.KnownEntry;
import ch.garmevio.common.iab.AbstractBillingActivity;
import ch.garmevio.common.iab.IabDetails;
import ch.garmevio.common.iab.IabNotSupportedException;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is abstract and is not supposed to be instantiated itself
 */
public abstract class SmartListBaseApp extends GarmevioApp {
    /**
     * Preference key, public so other classes can read and write the same flag.
     */
    public static final String PREF_AD_SHOWN_IN_NEW_SESSION = "AdShownInNewSession";

    //region GarmevioApp inheritance
    @Override
    public void onCreate() {
        // Defaults are set after the base class has initialised, so settings exist before any
        // screen reads them.
        super.onCreate();

        // Have to call this at least once
        SmartListSettingsActivity.setDefaults(this);
    }
    //endregion

    @Override
    public List<String> getProFeaturesAppSpecific() {
        // No app-specific pro features; the list is always empty.
        List<String> result = new ArrayList<>();
        return result;
    }

    @Override
    protected void addPhoneInfo(LinkedHashMap<String, String> info) {
        super.addPhoneInfo(info);
    }

    @Override
    protected void addKnownIssues(List<KnownEntry> entries) {
        super.addKnownIssues(entries);
    }

    @Override
    protected void addFaqEntries(List<FaqEntry> entries) {
        super.addFaqEntries(entries);
    }

    @Override
    public String[] getTeam() {
        // Empty team list.
        return new String[0];
    }

    //region Ads
    /**
     * @return if the ads are supposed to be shown or not
     */
    @Override
    public boolean adsEnabled() {
        // Ads only in the free build and never on Android TV.
        return isFree() && !Tools.isAndroidTV();
    }
    //endregion

    //region Billing
    @Override
    public Class<? extends AbstractBillingActivity> getBillingActivity() {
        // In-app billing is disabled, so this always throws; check isIabSupported first.
        throw new IabNotSupportedException();
    }

    @Override
    public boolean isIabSupported() {
        return false;
    }

    /**
     * Always throws IabNotSupportedException, in-app billing is not supported
     */
    @Override
    public IabDetails getIabDetails() {
        throw new IabNotSupportedException();
    }
    //endregion

    //region Sharing
    @Override
    public String getSharePictureURL() {
        // Remote image used when sharing the app.
        return "http://static.example/appicons/icon-smartlist-color-2x.png";
    }

    @Override
    public String getShortLinkText() {
        return "smartlist";
    }
    //endregion

    /**
     * @return whether we are in the debug mode (version code below 6, before March 1st 2020)
     */
    public static boolean isDebug() {
        // Debug holds only while the version code is below 6 and the current time is before March
        // 1, 2020 local time; hour and minute stay at the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2020);
        calendar.set(Calendar.MONTH, Calendar.MARCH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return Tools.getAppVersionCode() < 6 && Calendar.getInstance().before(calendar);
    }

    /**
     * @return the unique ID of SmartList app
     */
    @Override
    public int getThisApp() {
        return APP_SMART_LIST;
    }

    @Override
    public String getPrefInterstitialLastTimeShownKey() {
        return PREF_INTERSTITIAL_LAST_TIME_SHOWN;
    }
}
