/*
 * Maps a store code to a display name and a set of per-store feature switches. Subclasses supply
 * the code through getStore(), and every other method is a pure function of that code. getStore()
 * is called afresh on each query, and sometimes twice in one expression, so it should return the
 * same value every time.
 */
package ch.garmevio.common.tools;

public abstract class AppStore {

	public static final int STORE_GOOGLE_PLAY = 0;
	public static final int STORE_AMAZON_APPSTORE = 1;
	public static final int STORE_SAMSUNG_APPS = 2;
	public static final int STORE_TSTORE = 3;
	public static final int STORE_CHINA = 4;
	/**
	 * Kept far from the consecutive codes 0 to 4 so that later store codes can be added without
	 * colliding with it.
	 */
	public static final int STORE_NO_LINKS_EXPERIMENTAL = 100;
	/**
	 * Should return one of the STORE_ constants; any other value gets the name "Appstore" and is
	 * treated as a store that matches no specific case.
	 */
	public abstract int getStore();

	
	public String getStoreName() {
		switch (getStore()) {
			case STORE_GOOGLE_PLAY:
				return "Google Play";
			case STORE_AMAZON_APPSTORE:
				return "Amazon Appstore";
			case STORE_SAMSUNG_APPS:
				return "Samsung Apps";
			case STORE_TSTORE:
				return "TStore";
			case STORE_NO_LINKS_EXPERIMENTAL:
				return "Experimental (no links)";
			case STORE_CHINA:
				return "China";
			default:
				return "Appstore";
		}
	}
	
	public boolean showPrivacyStatement(){
		return true;
	}
	
	public boolean noMarketLinks() {
		// noMarketLinks and hideBuyPro use the same two stores; change both together if that set
		// changes.
		return (getStore() == STORE_NO_LINKS_EXPERIMENTAL || getStore() == STORE_CHINA);
	}
	
	public boolean hideBuyPro() {
		return (getStore() == STORE_NO_LINKS_EXPERIMENTAL || getStore()==STORE_CHINA);
	}

	public boolean hideAboutCreditsAndLicenses() {
		return getStore() == STORE_SAMSUNG_APPS;
	}
	
	public boolean allowColorPickerUnlockClickingIt() {
		return getStore() != STORE_SAMSUNG_APPS;
	}

	public boolean forbidLedAutorunByDefault() {
		return getStore() == STORE_SAMSUNG_APPS;
	}

	public boolean removeHindi() {
		return getStore() == STORE_SAMSUNG_APPS;
	}

	public boolean allowChangeAppContentLanguage() {
		return getStore() != STORE_SAMSUNG_APPS;
	}

	public boolean removeGooglePlayLinksFromCredits() {
		// True for every code except Google Play, including unknown codes.
		return getStore() != STORE_GOOGLE_PLAY;
	}
	
	public boolean isAmazonStore() {
		return getStore() == STORE_AMAZON_APPSTORE;
	}
	
	public boolean hideTwitter() {
		return getStore() == STORE_CHINA;
	}

	public boolean isChinaStore() {
		return getStore() == STORE_CHINA;
	}

	/**
	 * Reads the store once, because it is compared three times.
	 */
	public boolean isCloseAdButtonDisabled() {
		int store = getStore();
		return (store==STORE_CHINA || store==STORE_TSTORE || store==STORE_NO_LINKS_EXPERIMENTAL);
	}

}
