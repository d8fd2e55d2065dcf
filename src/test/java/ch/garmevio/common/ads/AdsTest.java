/*
 * Robolectric tests that ads stay switched off in this app, that the ad code still works when
 * driven directly with ad ids put into the package metadata, and that the buy-pro view shows its
 * offer and opens the store page. Banner and interstitial loads are expected to end without an ad.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAdsActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.TestWait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** A screen on the library's ad base that hands over its ad container in onCreate (Home does not). */
	public static class AdScreen extends SMTBaseAdsActivity {
		/**
		 * Kept so the test can check that no ad view was added into it.
		 */
		FrameLayout mForAdMediationView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			FrameLayout forAdBanner = new FrameLayout(this);
			forAdBanner.setId(R.id.mForAdBanner);
			mForAdMediationView = new FrameLayout(this);
			mForAdMediationView.setId(R.id.mForAdMediation);
			forAdBanner.addView(mForAdMediationView);
			root.addView(forAdBanner);
			setContentView(root);
			// Hands the whole layout to the ad base; with ads off the base is expected to ignore
			// it, as the first test checks.
			setForAdMediationViewGroup(root);
		}

		@Override
		protected boolean isGoodTimeToDisplayInterstitialForApp() {
			return true;
		}
	}

	@Test
	public void adsStayOffInThisApp() {
		assertFalse(GarmevioApp.getAppContext().isFree());
		assertFalse(GarmevioApp.getAppContext().adsEnabled());

		// with ads on, the manifest's missing ad ids would stop this screen at once
		AdScreen screen = Robolectric.buildActivity(AdScreen.class).setup().get();
		shadowOf(getMainLooper()).idle();
		// The layout given in onCreate was not kept, no view went into the mediation frame and no
		// interstitial started.
		assertNull(screen.getForAdMediationViewGroup());
		assertEquals(0, screen.mForAdMediationView.getChildCount());
		assertFalse(AdInterstitialAds.INSTANCE.isLoading() || AdInterstitialAds.INSTANCE.isLoaded());
	}

	@Test
	public void adCodeDrivenDirectlyGetsNoFillAndKeepsShowingBuyPro() {
		GarmevioApp app = GarmevioApp.getAppContext();
		Bundle adIds = new Bundle();
		adIds.putString("ADMOB_MEDIATION_ID", "phone-banner");
		adIds.putString("ADMOB_MEDIATION_ID_TABLET", "tablet-banner");
		adIds.putString("ADMOB_MEDIATION_INTERSTITIAL_ID", "interstitial");
		// Puts the banner and interstitial ids into the application metadata, where the ad code is
		// expected to read them.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = adIds;
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		FrameLayout forAdMediation = new FrameLayout(activity);
		activity.setContentView(forAdMediation);

		// Called in lifecycle order, create then resume, as an activity hosting the ads would.
		AdMediationSingleton.INSTANCE.onCreate(forAdMediation);
		AdMediationSingleton.INSTANCE.onResume(forAdMediation);
		shadowOf(getMainLooper()).idle();
		// The buy-pro view sits under the ad view as the first child and stays visible, since no
		// ad fills the slot.
		assertTrue(forAdMediation.getChildAt(0) instanceof CustomBuyProView);
		assertTrue(forAdMediation.getChildAt(1) instanceof AdView);
		assertEquals(View.VISIBLE, forAdMediation.getChildAt(0).getVisibility());
		// the failed load is recorded as the last attempt
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("lastAdReceivedAttemptTime", 0) > 0);
		AdMediationSingleton.INSTANCE.onPause(forAdMediation);

		AdInterstitialAds.INSTANCE.prepareInterstitial(activity, true);
		// Loading starts at once, before the looper runs; after idling, the failed load leaves it
		// neither loading nor loaded.
		assertTrue(AdInterstitialAds.INSTANCE.isLoading());
		shadowOf(getMainLooper()).idle();
		assertFalse(AdInterstitialAds.INSTANCE.isLoading() || AdInterstitialAds.INSTANCE.isLoaded());
		// Takes the activity through the rest of its lifecycle so nothing outlives the test.
		controller.pause().stop().destroy();
	}

	@Test
	public void buyProViewShowsTheOfferAndAFeatureAndOpensTheProStoreLink() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		CustomBuyProView view = new CustomBuyProView(activity);
		TextView top = view.findViewById(R.id.mTextTop);
		TextView bottom = view.findViewById(R.id.mTextBottom);
		assertEquals("Get the Pro version", top.getText().toString());
		assertEquals(activity.getString(R.string.buy_pro_support_us), bottom.getText().toString());
		// once shown, it turns to the next pro feature
		activity.setContentView(view);
		// Waits rather than checks once, as the text changes only after the view has been on
		// screen for a while.
		TestWait.until(() -> bottom.getText().toString().equals(activity.getString(R.string.buy_pro_remove_ads)));

		for (int id : new int[]{R.id.mCustomBuyPro, R.id.mAdHeart, R.id.mAdBanner}) {
			// Each of the three clickable parts opens this app's store page; since the intent is
			// removed as it is read, every click is checked alone.
			view.findViewById(id).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=ch.garmevio.smartlist", intent.getDataString());
		}
		controller.pause().stop().destroy();
	}
}
