package ch.garmevio.common.links;

import ch.garmevio.common.app.GarmevioApp;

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
			case 0:
				return MORE_APPS_GOOGLE;
			case 2:
				return MORE_APPS_SAMSUNG;
			case 1:
				return MORE_APPS_AMAZON;
			case 3:
				return MORE_APPS_TSTORE;
			// Store code 100 means no more-apps page; any other unknown code falls back to the
			// Google list.
			case 100:
				return "";
			default: 
				return MORE_APPS_GOOGLE;
		}
	}
}
