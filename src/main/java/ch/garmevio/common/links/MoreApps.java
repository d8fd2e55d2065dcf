package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;

public class MoreApps {

	/**
	 * The ##, $api, $bra and $dev placeholders are left in place here for the caller to fill.
	 */
	private static final String MORE_APPS_GOOGLE = "http://www.apps-vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev";
	private static final String MORE_APPS_AMAZON = "http://www.apps-vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&amz=1";
	private static final String MORE_APPS_SAMSUNG = "http://www.apps-vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&sam=1";
	private static final String MORE_APPS_TSTORE = "http://www.apps-vendor.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&tst=1";

	/**
	 * This method returns the right more apps url, depending on the app store for which the application
	 * is compiled 
	 */
	public static String getMoreAppsUrl(){
		switch(GarmevioApp.getAppContext().getAppStore().getStore()){
			case AppStore.STORE_GOOGLE_PLAY:
				return MORE_APPS_GOOGLE;
			case AppStore.STORE_SAMSUNG_APPS:
				return MORE_APPS_SAMSUNG;
			case AppStore.STORE_AMAZON_APPSTORE:
				return MORE_APPS_AMAZON;
			case AppStore.STORE_TSTORE:
				return MORE_APPS_TSTORE;
			// No more-apps page without links; any other unknown code falls back to the
			// Google list.
			case AppStore.STORE_NO_LINKS_EXPERIMENTAL:
				return "";
			default: 
				return MORE_APPS_GOOGLE;
		}
	}
}
