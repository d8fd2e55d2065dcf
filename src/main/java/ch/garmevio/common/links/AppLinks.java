package ch.garmevio.common.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.Tools;

public class AppLinks {

	public static final String SCHEMA_GARMEVIO = "garmevio://";
	public static final String SCHEMA_PATH_TSTORE = "tstore/";
	
	/*
	 * Returns the application links. You can chose between:
	 * - direct: they open the google play or the samsung app for the corresponding app.
	 * - share: they contain either an URL which is opened in a browser (if it can not be
	 *          opened in google play) or a custom schema link (if it can't
	 *          be opened in samsung app) 
	 * 
	 * @param int thisApp is the application id for which you want the link 
	 * @param int version is the application version for which you want to have the
	 *              link (1 and 2: direct link, 3: short link, 4: facebook link)
	 */
	public static String getAppLink(int thisApp, int version){
		// The store code selects the link family; any code outside 0..3 yields an empty link
		// rather than an error.
		switch(GarmevioApp.getAppContext().getAppStore().getStore()){
		case AppStore.STORE_GOOGLE_PLAY:
			switch(version){
			case GarmevioApp.VERSION_FREE:
			case GarmevioApp.VERSION_PRO:
				return AppLinksDirect.getDirectLink_GooglePlay(thisApp, version);
			case GarmevioApp.LINK_SHARE_FREE:
				return AppLinksShort.getShortLink(version);
			// The Facebook link throws a RuntimeException for app ids without a Facebook share URL, so
			// callers must only ask for it with known ids.
			case GarmevioApp.LINK_FACEBOOK:
				return AppLinksShort.getShortLinkFacebook(thisApp, version);
			default:
				return "";
			}
		case AppStore.STORE_AMAZON_APPSTORE:
			switch(version){
			case GarmevioApp.VERSION_FREE:
			case GarmevioApp.VERSION_PRO:
				return AppLinksDirect.getDirectLink_Amazon(thisApp, version);
			case GarmevioApp.LINK_SHARE_FREE:
				return AppLinksShort.getShortLink(version);
			case GarmevioApp.LINK_FACEBOOK:
				return AppLinksShort.getShortLinkFacebook(thisApp, version);
			default:
				return "";
			}
		case AppStore.STORE_SAMSUNG_APPS:
			switch(version){
			case GarmevioApp.VERSION_FREE:
			case GarmevioApp.VERSION_PRO:
				return AppLinksDirect.getDirectLink_SamsungApps(thisApp, version);
			case GarmevioApp.LINK_SHARE_FREE:
				return AppLinksShort.getShortLink(version);
			case GarmevioApp.LINK_FACEBOOK:
				return AppLinksShort.getShortLinkFacebook(thisApp, version);
			default:
				return "";
			}
		case AppStore.STORE_TSTORE:
			switch(version){
			case GarmevioApp.VERSION_FREE:
			case GarmevioApp.VERSION_PRO:
				return AppLinksDirect.getDirectLink_TStore(thisApp, version);
			case GarmevioApp.LINK_SHARE_FREE:
				return AppLinksShort.getShortLink(version);
			case GarmevioApp.LINK_FACEBOOK:
				return AppLinksShort.getShortLinkFacebook(thisApp, version);
			default:
				return "";
			}
		default:
			return "";
		}
	}
	
	/*
	 * Returns the application links for the current application. You can chose between:
	 * - direct: they open the google play or the samsung app for the corresponding app.
	 * - share: they contain either an URL which is opened in a browser (if it can not be
	 *          opened in google play) or a custom schema link (if it can't
	 *          be opened in samsung app) 
	 */
	public static String getThisAppLink() {
		// Always asks for version 1 or 2, so the current app gets a direct store link, never a
		// short or Facebook one.
		return getAppLink(GarmevioApp.getAppContext().getThisApp(), getThisAppVersion());
	}
	
	/**
	 * Returns the version (free, full) for the current application
	 */
	private static int getThisAppVersion(){
		if (GarmevioApp.getAppContext().isFree())
			return GarmevioApp.VERSION_FREE;
		else if(GarmevioApp.getAppContext().isPro())
			return GarmevioApp.VERSION_PRO;
		// Apps that report neither free nor pro are treated as free.
		return  GarmevioApp.VERSION_FREE;
	}

	/**
	 * Creates a t-store intent from a string representation of its app id.
	 * 
	 * @param appIdString - the string representation of the app id
	 */
	private static Intent getTStoreIntent(String appIdString) {
		Intent intent = new Intent();
		// The app id is embedded between fixed segments, e.g. "OA00319639" gives
		// "PRODUCT_UPDATE/OA00319639/0"; an empty id still produces a request.
		String uri = "PRODUCT_UPDATE/" + appIdString + "/0";
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName("com.skt.skaf.A000Z00040",
				"com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");
		// The URI is passed as bytes in the platform default charset, not as a String extra.
		intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		return intent;
	}
	
	/**
	 * Opens application links of any type (direct, share) properly. In case of
	 * some special links (samsungapps://, vfstore://, garmevio://tstore), opens
	 * the application to which this link point. In case of all other links (http://,
	 * https://) opens a browser with the corresponding address.
	 *  
	 * @param context - for opening an activity
	 * @param strUrl - a link to be opened
	 */
	public static void openAppLink(Context context, String strUrl) {
		try {
			if (strUrl.indexOf(SCHEMA_GARMEVIO) == 0) {
				// it is the ST schema link 
				strUrl = strUrl.substring(SCHEMA_GARMEVIO.length()); 
				
				if (strUrl.indexOf(SCHEMA_PATH_TSTORE) == 0) {
					// it is the ST "tstore" schema link
					strUrl = strUrl.substring(SCHEMA_PATH_TSTORE.length());
					Intent tstore = getTStoreIntent(strUrl);
					context.startActivity(tstore);
					return;
				}

			} else {	
				// it is not a ST schema link -- probably starts with samsungapps:// 
				// or vfstore://
				
				context.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse(strUrl)));
				return;
			}
		} catch (Exception e) {
			// Any failure, including a missing handler activity, ends here and only shows a toast;
			// a null strUrl would throw again from this handler.
			if (strUrl.toLowerCase().contains("samsung"))
				Tools.messageToastLong("Cannot find 'Samsung Apps' on your device");
			else if (strUrl.toLowerCase().contains("vfstore"))
				Tools.messageToastLong("Cannot find 'Vodafone Store' on your device");
			else
				Tools.messageToastLong("Cannot find Google Play or analog on your device");
		}
	}
}
