/*
 * Tests the cross-promotion popup and the manager that decides whether a promotion may be offered.
 * The popup is started for one promotion type through an intent extra holding the enum ordinal.
 * Each way of leaving it is checked by the state and reminder time it writes to the manager's
 * preferences file: try now, back, never again and remind me later. The last test shows that
 * nothing is offered without Play services, even when a reminder is already due.
 */
package ch.garmevio.common.promotions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.common.R;
import ch.garmevio.common.promotions.PromotionCampaignsManager.PromoButtonSize;
import ch.garmevio.common.promotions.PromotionCampaignsManager.PromotionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoPopupTest {

    /**
     * These are the keys for the stored promotion state and for the time a reminder falls due, in
     * epoch milliseconds.
     */
    private static final String STATE = "PromotionCampaignsManager_State_2", LATER = "PromotionCampaignsManager_Later_2";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PromotionCampaignsManager_SharedPreferences", Context.MODE_PRIVATE);

    private PromoPopupActivity converterPopup() {
        // The promotion type travels as its enum ordinal.
        Intent intent = new Intent(app, PromoPopupActivity.class)
                .putExtra(PromoPopupActivity.INTENT_EXTRA_INT_PROMOTION_TYPE_ORDINAL, PromotionType.PROMOTE_CONVERTER.ordinal());
        return Robolectric.buildActivity(PromoPopupActivity.class, intent).setup().get();
    }

    private void assertRemindsInAWeek() {
        assertEquals(PromotionCampaignsManager.PromotionState.REMIND_ME_LATER.ordinal(), prefs.getInt(STATE, -1));
        // A week is 7 * 24 * 3600 * 1000 = 604,800,000 ms, and the long literal keeps the product
        // from overflowing int. The one-minute tolerance absorbs the time between the click and
        // this check.
        long inAWeek = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
        assertTrue(Math.abs(prefs.getLong(LATER, 0) - inAWeek) < 60000);
    }

    @Test
    public void popupShowsTheAppAndTheTeamLineAndItsButtonsStoreTheirChoice() {
        PromoPopupActivity popup = converterPopup();
        assertEquals("Converter", ((TextView) popup.findViewById(R.id.mAppName)).getText().toString());
        CharSequence team = ((TextView) popup.findViewById(R.id.mFromTeam)).getText();
        assertEquals("Made by the same team who brought you SmartList", team.toString());
        // The team line is a Spanned whose bold StyleSpan covers only the host app's name.
        StyleSpan bold = ((Spanned) team).getSpans(0, team.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("SmartList", team.subSequence(((Spanned) team).getSpanStart(bold), ((Spanned) team).getSpanEnd(bold)).toString());

        // Try now schedules a reminder in a week rather than a final state, opens the promoted
        // app's store page and finishes the popup.
        popup.findViewById(R.id.mTryNow).performClick();
        assertRemindsInAWeek();
        assertEquals("market://details?id=ch.garmevio.converter.free", shadowOf(popup).getNextStartedActivity().getDataString());
        assertTrue(popup.isFinishing());

        // Clearing between cases ensures each assertion sees only the write made by its own case.
        prefs.edit().clear().commit();
        popup = converterPopup();
        // Back is stored the same way as remind me later.
        popup.onBackPressed();
        assertRemindsInAWeek();

        popup = converterPopup();
        popup.findViewById(R.id.mNeverAskMeAgain).performClick();
        assertEquals(PromotionCampaignsManager.PromotionState.NEVER_AGAIN.ordinal(), prefs.getInt(STATE, -1));
        assertTrue(popup.isFinishing());

        prefs.edit().clear().commit();
        converterPopup().findViewById(R.id.mRemindMeLater).performClick();
        assertRemindsInAWeek();
    }

    @Test
    public void withoutPlayServicesNoPromotionIsOfferedEvenWhenItsReminderIsDue() {
        // The reminder falls due at 1 ms after the epoch, long past, so only the missing services
        // can stop the promotion.
        prefs.edit().putInt(STATE, PromotionCampaignsManager.PromotionState.REMIND_ME_LATER.ordinal()).putLong(LATER, 1).commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionCampaignsManager manager = PromotionCampaignsManager.INSTANCE;
        assertFalse(manager.shouldClientShowPromotionButton(host));
        // 0 means no image resource is offered.
        assertEquals(0, manager.getPromoButtonImageResource(PromoButtonSize.PX_128));
        manager.promotionButtonClicked(host);
        // The click starts nothing while promotions are unavailable.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
