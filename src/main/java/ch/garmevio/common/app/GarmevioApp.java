/*
 * An abstract application base that several apps extend, filling in app-specific values through
 * abstract getters and protected add hooks. onCreate publishes the instance through the static
 * getAppContext, records the first launch time, pushes pending feedback and sets analytics user
 * properties. Later helpers read from that shared instance and the default preferences: the
 * first-run time gates interstitials, and the package name decides free or pro and the app family.
 * The get list methods hand an empty collection to a hook, so subclasses extend the defaults by
 * overriding that hook.
 */
package ch.garmevio.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import ch.garmevio.common.R;
import ch.garmevio.common.feedback.FaqEntry;
import ch.garmevio.common.feedback.FeedbackManager;
import ch.garmevio.common.feedback.KnownEntry;
import ch.garmevio.common.feedback.ProblemFaqListActivity;
import ch.garmevio.common.feedback.ProblemKnownListActivity;
import ch.garmevio.common.feedback.ProblemReportActivity;
import ch.garmevio.common.iab.IabDetails;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.managers.CrashManager;
import ch.garmevio.common.statistics.AppSetting;
import ch.garmevio.common.statistics.StatisticsReportManager;
import ch.garmevio.common.tools.AndroidOsBuild;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.RootedDevice;
import ch.garmevio.common.tools.Tools;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class GarmevioApp extends MultiDexApplication {

	/**
	 * Numeric app ids; a subclass returns one from getThisApp, and it is passed with a VERSION_
	 * constant to AppLinks.getAppLink.
	 */
	public static final int APP_HOROSCOPE = 1;
	public static final int APP_FLASHLIGHT = 2;
	public static final int APP_BATTERY = 3;
	public static final int APP_CONVERTER = 4;
	public static final int APP_SAFESLEEP = 5;
	public static final int APP_ALARMCLOCK = 6;
	public static final int APP_BEST_RESTAURANTS = 7;
	public static final int APP_SMART_LIST = 8;
	public static final int APP_BUDGET_PLANNER = 9;

	public static final int VERSION_FREE = 1;
	public static final int VERSION_PRO = 2;

	public static final int LINK_SHARE_FREE = 3;
	public static final int LINK_FACEBOOK = 4;

	public static final String PREF_INTERSTITIAL_LAST_TIME_SHOWN = "interstitial_last_time";
	
	private static final String PREF_KEY_PACKAGE_NAME_WAS_REPORTED = "KEY_PACKAGE_NAME_WAS_REPORTED";
	private static final String PREF_KEY_APP_INSTALL_LOCATION_REPORTED = "PREF_KEY_APP_INSTALL_LOCATION_REPORTED";
	private static final String PREF_KEY_FIRST_RUN_TIME = "KEY_FIRST_RUN_TIME";

	/** 3 hours after first run before showing first ad */
	private static final long SHOW_INTERSTITIAL_DELAY_AFTER_FIRST_RUN = 3 * 3600 * 1000;
    protected static final String // DO NOT CHANGE ORDER
		OLEG = "Ivan Petrenko",
		CRISTINA = "Maria Lopez",
		SANTIAGO = "Pablo Ruiz";
	/**
	 * Null until onCreate runs; every static helper and getAppContext depend on it.
	 */
	private static GarmevioApp sContext;
	private FirebaseAnalytics mFirebaseAnalytics;

    /**
	 * Called when the application is starting, before any activity, service,
	 * or receiver objects (excluding content providers) have been created.
	 * Implementations should be as quick as possible (for example using
	 * lazy initialization of state) since the time spent in this function
	 * directly impacts the performance of starting the first activity,
	 * service, or receiver in a process.
	 */
	@Override
	public void onCreate() {
		// Assigned before anything else so that code reached from onCreate, such as the sContext
		// preference reads, sees this instance.
		sContext = this;
		super.onCreate();
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

		// push pending feedback to the server once on application launch
		FeedbackManager.pushToServer();

		long firstRunTime = System.currentTimeMillis();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		// 0 means the key was never written, so only the very first launch stores its time and
		// later launches keep it.
		if (sp.getLong(PREF_KEY_FIRST_RUN_TIME, 0) == 0) {
			sp.edit().putLong(PREF_KEY_FIRST_RUN_TIME, firstRunTime).apply();
		}

		// Runs on every launch; it sets the package name as an analytics user property, and a
		// failure is reported rather than thrown.
		reportPackageName();

		// Sets the user property to "SD_Card" or "Internal_Memory" from the current install
		// location.
		String installLocation = Tools.isInstalledOnExternalStorage() ? "SD_Card" : "Internal_Memory";
		AnalyticsManager.setUserProperty(this, "AppInstallLocation", installLocation);

		StatisticsReportManager.INSTANCE.doWork(this);
	}

	abstract public String getPrefInterstitialLastTimeShownKey();

	/**
	 * The key comes from the subclass; the method returns 0 when no interstitial time was ever
	 * stored.
	 */
	public long getPrefInterstitialLastTimeShown() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getLong(getPrefInterstitialLastTimeShownKey(), 0);
	}

	/**
	 * Whether the package name has already been reported.
	 */
	private boolean packageNameWasReported() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		return sp.getBoolean(PREF_KEY_PACKAGE_NAME_WAS_REPORTED, false);
	}

	public void reportPackageName() {
		try {
			AnalyticsManager.setUserProperty(this, "PackageName", getPackageName());
		} catch (Exception e) {
			CrashManager.report(e);
		}
	}

	/**
	 * Requires more than 10,800,000 ms (3 hours) since first run. Example: first run at 1,000,000
	 * and now at 11,900,000 gives a difference of 10,900,000, which returns true. A missing key
	 * counts as 0, which also returns true.
	 */
	public static boolean isGoodTimeToShowInterstitialSinceFirstRun() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		long firstRunTime = sp.getLong(PREF_KEY_FIRST_RUN_TIME, 0);
		return System.currentTimeMillis() - firstRunTime > SHOW_INTERSTITIAL_DELAY_AFTER_FIRST_RUN;
	}

	private class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
		@Override
		public void onActivityDestroyed(Activity activity) {
		}
		@Override
		public void onActivityPaused(Activity activity) {
		}
		@Override
		public void onActivityResumed(Activity activity) {
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
		@Override
		public void onActivityStarted(Activity activity) {
		}
		@Override
		public void onActivityStopped(Activity activity) {
		}
	}

	/**
	 * Get GarmevioApp instance, can be used by all classes that require context
	 * @return GarmevioApp instance
	 */
	public static GarmevioApp getAppContext() {
		return sContext;
	}

	abstract public boolean adsEnabled();

	@Deprecated
	public Class<? extends Activity> getHomeClass() {
		return null;
	}


	abstract public Class<? extends Activity> getBillingActivity();

	/**
	 * The order is fixed: remove ads first, app-specific features in the middle and support us
	 * last. CustomBuyProView picks from this list at random.
	 */
	public List<String> getProFeaturesAll() {
		
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.buy_pro_remove_ads));

		list.addAll(getProFeaturesAppSpecific());

		list.add(getString(R.string.buy_pro_support_us));
		
		return list;
	}
	
	abstract public List<String> getProFeaturesAppSpecific();

	public void problemStandard(Context context) {

		// Fresh lists are built on each call.
		boolean hasKnownIssues = getKnownIssueEntries().size() > 0;
		boolean hasFaqEntries = getFaqEntries().size() > 0;

		// Known issues win over FAQ, and FAQ wins over the report form. Example: no known issues
		// and two FAQ entries open the FAQ list.
		Intent intent = new Intent(context, hasKnownIssues ? ProblemKnownListActivity.class :
									   hasFaqEntries ? ProblemFaqListActivity.class : ProblemReportActivity.class);
		context.startActivity(intent);
	}

	public void problemReport(Context context) {

		Intent intent = new Intent(context, ProblemReportActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Any package not matching ".free" gets the pro name, including one that matches neither.
	 */
	public String getAppName() {
		if (isFree()) {
			return getAppNameFreeVersion();
		} else {
			return getAppNameProVersion();
		}
	}

	public String getAppNameFreeVersion() {
		// getIdentifier returns 0 for a missing resource, which yields an empty name instead of an
		// exception.
		int id = getResources().getIdentifier("app_name_free", "string", getPackageName());
		return id > 0 ? getString(id) : "";
	}

	public String getAppNameProVersion() {
		int id = getResources().getIdentifier("app_name_pro", "string", getPackageName());
		return id > 0 ? getString(id) : "";
	}

	/**
	 * Drops the last dot segment, so "a.b.free" becomes "a.b"; Android package names always
	 * contain a dot.
	 */
	public String getGeneralPackageName() {
		String pn = getPackageName();
		return pn.substring(0, pn.lastIndexOf("."));
	}

	abstract public String getShortLinkText();

	/**
	 * @return URL of the picture shared in the share dialog
	 */
	abstract public String getSharePictureURL();
	
	/**
	 * A plain substring test on the package name; isFree and isPro may both be false.
	 */
	public boolean isFree() {
		String pn = getAppContext().getPackageName();
		return pn != null && pn.contains(".free");
	}

	public boolean isPro() {
		String pn = getAppContext().getPackageName();
		return pn != null && pn.contains(".pro");
	}

	private String getPhoneBuildTimeStr() {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(Build.TIME);
		return Tools.formatDateYYYY_MM_DD(cal, "-");
	}

	/**
	 * A LinkedHashMap keeps insertion order, so report fields appear as put here. A missing
	 * screen-info key shows up as the text "null" in the Display line.
	 */
	protected void addPhoneInfo(LinkedHashMap<String, String> ret) {

		ret.put("AppID", getPackageName());
		ret.put("AppLink", AppLinks.getThisAppLink());
		ret.put("AppVersion", Tools.getAppVersion());
		if (isFree()) {
			ret.put("Version", "free");
		} else {
			ret.put("Version", "pro");
		}

		Map<String, String> screenInfoMap = Tools.getScreenInfo();
		String display = screenInfoMap.get("sizeQualifier") + ", " + screenInfoMap.get("densityQualifier") + ", " +
				         screenInfoMap.get("diagonal") + ", " + screenInfoMap.get("pixelSize") + ", " +
				         "dpi-x: " + screenInfoMap.get("xdpi") + ", dpi-y: " + screenInfoMap.get("ydpi");
		ret.put("Display", display);

		// The subclass's AppStore supplies the store name.
		ret.put("Store", getAppStore().getStoreName());
		ret.put("Locale", Locale.getDefault().toString());
		ret.put("Device", AndroidOsBuild.getManufacturer() + " - " + AndroidOsBuild.getModel());
		ret.put("API Level", "" + AndroidOsBuild.getVersionSdkInt());
		ret.put("Android", android.os.Build.VERSION.RELEASE);
		ret.put("Rooted", RootedDevice.isDeviceRooted() ? "YES" : "NO");
		ret.put("Board", android.os.Build.BOARD);
		ret.put("Build.Device", android.os.Build.DEVICE);
		ret.put("Hardware", android.os.Build.HARDWARE);
		ret.put("Product", android.os.Build.PRODUCT);
		ret.put("Brand", android.os.Build.BRAND);
		ret.put("Time", getPhoneBuildTimeStr());
		ret.put("Time zone", buildTimeZoneInfo());
		ret.put("OnExternalStorage", Tools.isInstalledOnExternalStorage() ? "YES" : "NO");
	}

	/**
	 * Adds a widget known issue only for installs on external storage, which also makes
	 * problemStandard open the known-issues list.
	 */
	protected void addKnownIssues(List<KnownEntry> knownIssues) {
		if (Tools.isInstalledOnExternalStorage()) {
			knownIssues.add(new KnownEntry(getString(R.string.common_known_issue_widget_question),
										   getString(R.string.common_known_issue_widget_answer),
										   "common_known_issue_widget_question"));
		}
	}

	/**
	 * An empty hook; subclasses add FAQ entries, and with none, problemStandard skips the FAQ
	 * screen.
	 */
	protected void addFaqEntries(List<FaqEntry> faqEntries) {
	}

	protected void addAppSettings(List<AppSetting> appSettings) {
	}

	/**
	 * A new map on each call, filled through the overridable addPhoneInfo.
	 */
	public LinkedHashMap<String, String> getPhoneInfo() {
		LinkedHashMap<String, String> phoneInfo = new LinkedHashMap<String, String>();
		addPhoneInfo(phoneInfo);
		return phoneInfo;
	}

	public abstract IabDetails getIabDetails();

	abstract public boolean isIabSupported();

	/**
	 * A new list on each call, so callers may modify it without affecting later calls.
	 */
	public List<KnownEntry> getKnownIssueEntries() {
		List<KnownEntry> ret = new ArrayList<KnownEntry>();
		addKnownIssues(ret);
		return ret;
	}

	public List<FaqEntry> getFaqEntries() {
		List<FaqEntry> faqEntries = new ArrayList<FaqEntry>();
		addFaqEntries(faqEntries);
		return faqEntries;
	}

	public List<AppSetting> getAppSettings() {
		List<AppSetting> appSettings = new ArrayList<AppSetting>();
		addAppSettings(appSettings);
		return appSettings;
	}

	private String buildTimeZoneInfo() {
		
		StringBuilder sb = new StringBuilder();
		
		TimeZone tz = TimeZone.getDefault();
		// The result looks like "ID; display name (+0100); DST=1.0".
		sb.append(tz.getID() + "; ");
		sb.append(tz.getDisplayName(Locale.ENGLISH) + " ");
		// The pattern Z gives the current offset in the sign-hours-minutes form, such as +0100.
		sb.append(new SimpleDateFormat("(Z)").format(new Date()) + "; ");
		// Converts DST milliseconds to hours: 3,600,000 gives 1.0 and no DST gives 0.0.
		sb.append("DST=" + tz.getDSTSavings() / 3600000.0);
		
		return sb.toString();
	}

	abstract public int getThisApp();

	abstract public String[] getTeam();
	
	abstract public AppStore getAppStore();
	
	/**
	 * Compares only the default locale's language code; any exception counts as not Russian.
	 */
	public boolean isLanguageRussian() {
		try {
			String language = Locale.getDefault().getLanguage();
			return language.equals("ru");
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Get email used for support.
	 * For Russian clients we use separate email.
	 *
	 * @return support email
	 */
	public String getSupportEmail() {
		// The converter check comes first, so converter apps get their own address in any
		// language.
		if (isConverterApp()) {
			return "unitcalc@mail.example";
		} else {
			return isLanguageRussian() ? "support.ru@mail.example" : "support@mail.example";
		}
	}

	/**
	 * These app-family checks are substring tests on the package name.
	 */
	public boolean isFlashlightApp() {
		return getPackageName().contains("flashlight");
	}

	public boolean isBatteryApp() {
		return getPackageName().contains("battery");
	}
	
	public boolean isConverterApp() {
		return getPackageName().contains("converter");
	}

	/**
	 * Null before onCreate has run.
	 */
	public FirebaseAnalytics getFirebaseAnalytics() {
		return mFirebaseAnalytics;
	}
}
