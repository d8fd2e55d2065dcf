/*
 * Checks that in-app billing is reported as unsupported at every entry point: the support flag is
 * false, the accessors and the store manager's constructor throw, and the billing activity is not
 * declared. Buying pro goes to the store page instead. The second test follows the purchase state
 * in preferences, whose listeners hear each accepted write until they are unregistered.
 */
package ch.garmevio.common.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.activities.SMTBaseAdsActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.iab.playstore.PlayStoreBillingActivity;
import ch.garmevio.common.iab.playstore.PlayStoreBillingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void billingStaysUnreachableAndGetProTakesTheStoreLink() {
		GarmevioApp app = GarmevioApp.getAppContext();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(app.isIabSupported());
		// These calls throw IabNotSupportedException rather than returning a value.
		assertThrows(IabNotSupportedException.class, app::getBillingActivity);
		assertThrows(IabNotSupportedException.class, app::getIabDetails);
		assertThrows(IabNotSupportedException.class, () -> new PlayStoreBillingManager(activity));
		// NameNotFoundException from getActivityInfo shows the billing activity is absent from the
		// manifest.
		assertThrows(PackageManager.NameNotFoundException.class, () -> app.getPackageManager()
				.getActivityInfo(new ComponentName(app, PlayStoreBillingActivity.class), 0));

		// the ad's close button
		SMTBaseAdsActivity.processBuyPro(new View(activity));
		assertEquals("market://details?id=ch.garmevio.smartlist", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchaseStateIsFreeUntilProIsWrittenAndTakesNoOtherValue() {
		// The manager is a shared instance, and Robolectric starts each test with empty
		// preferences, so the state begins as free.
		PurchaseStateManager states = PurchaseStateManager.INSTANCE;
		List<String> changedKeys = new ArrayList<>();
		SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changedKeys.add(key);
		states.registerPurchaseStateListener(listener);

		assertFalse(states.isPurchased());
		states.writeState(PurchaseStateManager.STATE_PRO);
		assertTrue(states.isPurchased());
		// An unknown state value is rejected, and the stored state stays pro.
		assertThrows(IllegalArgumentException.class, () -> states.writeState(0));
		assertTrue(states.isPurchased());
		states.writeState(PurchaseStateManager.STATE_FREE);
		assertFalse(states.isPurchased());
		states.unregisterPurchaseStateListener(listener);
		states.writeState(PurchaseStateManager.STATE_PRO);
		states.writeState(PurchaseStateManager.STATE_FREE);
		// There are only two notifications, both under the status key. The rejected write sent
		// none, and the writes after unregistering were not reported.
		assertEquals(List.of("status", "status"), changedKeys);
	}
}
