/*
 * Builds share links. getShortLink joins a host, a store code, the app's short text and a version
 * suffix with no separators. getShortLinkFacebook maps an app id to a fixed page URL. Both the
 * store code and the short text come from the shared GarmevioApp context.
 */
package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;

public class AppLinksShort {

	public static final String SHORT_LINK_HOROSCOPE = "horoscope";
	public static final String SHORT_LINK_FLASHLIGHT = "ledflash";
	public static final String SHORT_LINK_BATTERY = "battery";
	public static final String SHORT_LINK_CONVERTER = "converter";
	public static final String SHORT_LINK_SAFESLEEP = "sleep";
	public static final String SHORT_LINK_ALARMCLOCK = "alarmclock";
	public static final String SHORT_LINK_BEST_RESTAURANTS = "bestrestaurants";
	public static final String SHORT_LINK_SMART_LIST = "smartlist";
	public static final String SHORT_LINK_BUDGET_PLANNER = "budget";
	
	/**
	 * Returns a SHORT link for a given version for this application
	 * 
	 * @param version - an application version (free, full) for which a link will be returned
	 */
	public static String getShortLink(int version){
		return "https://short.example/" + getStore() + GarmevioApp.getAppContext().getShortLinkText() + getVersion(version);
	}
	
	public static String getShortLinkFacebook(int thisApp, int version){
		switch (thisApp) {
			case GarmevioApp.APP_BATTERY:
				return "https://www.facebook.com/batteryhd/";
			case GarmevioApp.APP_FLASHLIGHT:
				return "https://www.facebook.com/flashlightHD/";
			// The converter has no Facebook page here, so its Play Store page is returned instead.
			case GarmevioApp.APP_CONVERTER:
				return "https://play.google.com/store/apps/details?id=ch.garmevio.converter.free";
			case GarmevioApp.APP_HOROSCOPE:
				return "https://www.facebook.com/horoscopehd/";
			case GarmevioApp.APP_BEST_RESTAURANTS:
				return "https://www.facebook.com/getbestrestaurants/";
			case GarmevioApp.APP_SMART_LIST:
				return "https://www.facebook.com/smartlist/";
			default:
				// Safe sleep, alarm clock and any other id not listed above end up here.
				throw new RuntimeException("Wrong facebook share URL");
		}
	}
	
	/**
	 * Google Play and any unlisted store both get the code "a".
	 */
	private static String getStore(){
		switch(GarmevioApp.getAppContext().getAppStore().getStore()){
		case AppStore.STORE_SAMSUNG_APPS: return "sam";
		case AppStore.STORE_AMAZON_APPSTORE: return "amz";
		case AppStore.STORE_TSTORE: return "tst";
		default: return "a"; 
		}
	}
	
	private static String getVersion(int version){
		switch(version){
		case GarmevioApp.VERSION_FREE: return "free";
		case GarmevioApp.VERSION_PRO: return "pro";
		// Any other version, including the short-link one, gets the "mail" suffix.
		default: return "mail";
		}
	}
}
