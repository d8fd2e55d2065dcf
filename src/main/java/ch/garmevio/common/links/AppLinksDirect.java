package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;

public class AppLinksDirect {

	private static final String APP_PACKAGE_BASE_HOROSCOPE = "horoscope";
	private static final String APP_PACKAGE_BASE_FLASHLIGHT = "ledflashlight";
	private static final String APP_PACKAGE_BASE_BATTERY = "battery";
	private static final String APP_PACKAGE_BASE_SAFESLEEP = "safesleep";
	private static final String APP_PACKAGE_BASE_ALARMCLOCK = "alarmclock";
	private static final String FULL_APP_PACKAGE_BEST_RESTAURANTS = "ch.garmevio.bestrestaurants";
	private static final String FULL_APP_PACKAGE_SMART_LIST = "ch.garmevio.smartlist";
	private static final String FULL_APP_PACKAGE_CONVERTER = "ch.garmevio.converter.free";
	
	public static String getDirectLink_GooglePlay(int thisApp, int version) {
		return "market://details?id=" + buildPackageName(thisApp, version);
	}
	
	static String getDirectLink_SamsungApps(int thisApp, int version) {
		return "samsungapps://ProductDetail/" + buildPackageName(thisApp, version);
	}
	
	static String getDirectLink_Amazon(int thisApp, int version) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + buildPackageName(thisApp, version);
	}
	
	static String getDirectLink_TStore(int thisApp, int version) {
		// The two prefix parts are the ones AppLinks.openAppLink checks for in this order, so they
		// must stay in step with that method.
		return AppLinks.SCHEMA_GARMEVIO + AppLinks.SCHEMA_PATH_TSTORE 
				+ getTStoreAppId(thisApp, version);
	}
	
	/**
	 * Ids 1, 2, 3, 5, 6 get a ".free" or ".pro" suffix; ids 4, 7, 8 return a fixed package
	 * regardless of version. An unknown id yields "ch.garmevio." plus a suffix.
	 */
	private static String buildPackageName(int thisApp, int version) {
		String package_name = "ch.garmevio.";
		// The three apps with a fixed package return here, so the version switch below is skipped
		// and free and pro get the same package.
		switch(thisApp){
			case GarmevioApp.APP_HOROSCOPE:
				package_name += APP_PACKAGE_BASE_HOROSCOPE;
				break;
			case GarmevioApp.APP_FLASHLIGHT:
				package_name += APP_PACKAGE_BASE_FLASHLIGHT;
				break;
			case GarmevioApp.APP_BATTERY:
				package_name += APP_PACKAGE_BASE_BATTERY;
				break;
			case GarmevioApp.APP_SAFESLEEP:
				package_name += APP_PACKAGE_BASE_SAFESLEEP;
				break;
			case GarmevioApp.APP_ALARMCLOCK:
				package_name += APP_PACKAGE_BASE_ALARMCLOCK;
				break;
			case GarmevioApp.APP_BEST_RESTAURANTS:
				return  FULL_APP_PACKAGE_BEST_RESTAURANTS;   
			case GarmevioApp.APP_SMART_LIST:
				return  FULL_APP_PACKAGE_SMART_LIST;   
			case GarmevioApp.APP_CONVERTER:
				return  FULL_APP_PACKAGE_CONVERTER;   
		}
		
		// A version that no case matches adds no suffix; for example, APP_BATTERY with such a
		// version gives "ch.garmevio.battery".
		switch(version){
			case GarmevioApp.VERSION_FREE:
			// The short-link version maps to the free package.
			case GarmevioApp.LINK_SHARE_FREE:
				package_name += ".free";
				break;
			case GarmevioApp.VERSION_PRO:
				package_name += ".pro";
				break;
		}
		
		return package_name;
	}
	
	private static final String TSTORE_ID_HOROSCOPE_FREE = "OA00319639";
	private static final String TSTORE_ID_HOROSCOPE_PRO = "OA00369498";
	private static final String TSTORE_ID_FLASHLIGHT_FREE = "OA00315875";
	private static final String TSTORE_ID_FLASHLIGHT_PRO = "OA00369500";
	private static final String TSTORE_ID_BATTERY_FREE = "OA00319638";
	private static final String TSTORE_ID_BATTERY_PRO = "OA00369499";
	
	private static String getTStoreAppId(int thisApp, int version) {
		// Every version except pro, including the share-link one, picks the free id.
		final boolean IS_FREE = version != GarmevioApp.VERSION_PRO;
		switch(thisApp){
		case GarmevioApp.APP_HOROSCOPE:
			return IS_FREE ? TSTORE_ID_HOROSCOPE_FREE : TSTORE_ID_HOROSCOPE_PRO;
		case GarmevioApp.APP_FLASHLIGHT:
			return IS_FREE ? TSTORE_ID_FLASHLIGHT_FREE : TSTORE_ID_FLASHLIGHT_PRO;
		case GarmevioApp.APP_BATTERY:
			return IS_FREE ? TSTORE_ID_BATTERY_FREE : TSTORE_ID_BATTERY_PRO;
		default:
			return "";
		}
	}
}
