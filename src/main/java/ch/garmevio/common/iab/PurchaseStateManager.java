package ch.garmevio.common.iab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ch.garmevio.common.app.GarmevioApp;

/**
 * Reads and writes purchase status to SharedPreferences and registration of OnSharedPreferenceChangeListeners
 * to notify about purchase state changes
 */
public enum PurchaseStateManager {

    INSTANCE;

    public static final int STATE_PRO = 1;
    public static final int STATE_FREE = -1;
    /**
     * An unwritten state reads as free, so isPurchased is false until STATE_PRO is stored.
     */
    public static final int STATE_DEFAULT = STATE_FREE;

    private static final String PURCHASE_STATE_PREF_KEY = "status";

    /**
     * Taken from the application context when the enum is first initialised.
     */
    private Context mContext = GarmevioApp.getAppContext();

    /**
     * Writes purchase state to shared prefs
     * @param purchaseState - one of the STATE_{PRO,FREE} fields
     */
    public void writeState(int purchaseState) {
        // Only 1 and -1 are accepted; anything else throws before anything is written.
        if (purchaseState != STATE_PRO && purchaseState != STATE_FREE) {
            throw new IllegalArgumentException("Invalid value for state. Allowed values are STATE_PRO and STATE_FREE");
        }
        // commit writes synchronously, so the new state is stored before this returns.
        getPrefs().edit().putInt(PURCHASE_STATE_PREF_KEY, purchaseState).commit();
    }

    /**
     * @return true is the application has been purchased
     */
    public boolean isPurchased() {
        int purchaseState = getPrefs().getInt(PURCHASE_STATE_PREF_KEY, STATE_DEFAULT);
        return (purchaseState == STATE_PRO);
    }

    /**
     * Listeners fire for any key in the default preferences, not only the purchase state; callers
     * should check the key.
     */
    public void registerPurchaseStateListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPurchaseStateListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
