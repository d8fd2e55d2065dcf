/*
 * Drives the process-wide review-popup manager through its states under Robolectric. Private
 * counters are written by reflection to stand for a number of launches over a number of days. One
 * more launch is then counted, either by an activity's setup or by calling
 * registerAppUsageByOnResume directly, and the state is read back as the first field of the debug
 * string. The first test also clicks each of the popup screen's four buttons and checks the state
 * and started activity each leaves.
 */
package ch.garmevio.common.reviewpopup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import ch.garmevio.common.R;
import ch.garmevio.common.feedback.ProblemReportActivity;
import ch.garmevio.common.feedback.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewPopupTest {

    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The single shared instance: whatever one test leaves in it is still there when the next test
     * starts.
     */
    private final ReviewPopupManager manager = ReviewPopupManager.INSTANCE;

    /**
     * Puts the manager back to WAITING before each test, since both tests leave it in NEVER.
     */
    @Before
    public void waiting() {
        manager.remindLater();
    }

    /**
     * The manager is one per process and read its prefs before this test: put it where the app is
     * after that many launches over that many days, the last launch long ago.
     */
    private void used(int launches, long days) throws Exception {
        set("mLaunches", launches);
        set("mUsageStartTime", System.currentTimeMillis() - days * DAY);
        set("mLastLaunchRegistrationTime", 0L);
    }

    private void set(String field, Object value) throws Exception {
        Field f = ReviewPopupManager.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(manager, value);
    }

    /**
     * The debug text starts with the state name followed by " - " and the counters, as in "WAITING
     * - 1 launches", so the part before the first separator is the state.
     */
    private String state() {
        return manager.getStateDebugInfo().split(" - ")[0];
    }

    /**
     * Takes the next intent recorded by the activity's shadow and returns its target class; each
     * call consumes one intent.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchesAndDaysBringTheSmileThenThePopupWhoseFourButtonsDoWhatTheySay() throws Exception {
        // Nine launches plus the one this activity's setup registers make ten, and eleven days are
        // more than ten, so the setup moves WAITING on to the smile.
        used(9, 11);
        Robolectric.buildActivity(ShareActivity.class).setup();
        assertEquals("ACTIVE_AS_SMILE", state());
        // The same counts again, so the following launch meets the next step and the manager
        // becomes active as a popup.
        used(9, 11);
        Activity host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(manager.isActiveAsPopup());
        manager.popup(host);
        assertEquals(ReviewPopupActivity.class.getName(), started(host));
        // popup() only starts the screen; the state name stays as it was until a button on that
        // screen answers.
        assertEquals("ACTIVE_AS_SMILE", state());

        ReviewPopupActivity popup = Robolectric.buildActivity(ReviewPopupActivity.class).setup().get();
        assertEquals("Leave a review on Google Play", ((Button) popup.findViewById(R.id.mLeaveReviewButton)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.mProThanksTextView).getVisibility());
        popup.findViewById(R.id.mLeaveReviewButton).performClick();
        // The review button opens the store page for the app's package through a market: URI,
        // marks the state NEVER and keeps the screen open.
        assertEquals("market://details?id=ch.garmevio.smartlist", shadowOf(popup).getNextStartedActivity().getDataString());
        assertEquals("NEVER", state());
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.mRemindLaterButton).performClick();
        assertEquals("WAITING", state());
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(ReviewPopupActivity.class).setup().get();
        popup.findViewById(R.id.mNeverAskButton).performClick();
        assertEquals("NEVER", state());
        assertTrue(popup.isFinishing());

        // Back to WAITING first, so that the NEVER seen after the problem button can only come
        // from that button.
        manager.remindLater();
        popup = Robolectric.buildActivity(ReviewPopupActivity.class).setup().get();
        popup.findViewById(R.id.mProblemButton).performClick();
        assertEquals("NEVER", state());
        assertEquals(ProblemReportActivity.class.getName(), started(popup));
    }

    @Test
    public void resumesWithinFiveMinutesCountOnceAndEachStepNeedsTenLaunchesAndMoreThanTenDays() throws Exception {
        used(0, 0);
        // The first resume counts because the last registration time is 0; the second comes within
        // five minutes of it and is not counted, leaving one launch.
        manager.registerAppUsageByOnResume();
        manager.registerAppUsageByOnResume();
        assertTrue(manager.getStateDebugInfo().startsWith("WAITING - 1 launches"));

        used(8, 30);
        // Nine launches over thirty days: the days suffice but the launches do not.
        manager.registerAppUsageByOnResume();
        assertEquals("WAITING", state());
        used(20, 9);
        // Twenty-one launches over nine days: now the days fall short.
        manager.registerAppUsageByOnResume();
        assertEquals("WAITING", state());

        // a clock set back restarts the days
        set("mUsageStartTime", System.currentTimeMillis() + 5 * DAY);
        manager.registerAppUsageByOnResume();
        assertTrue(manager.getStateDebugInfo().contains(" - 0 d. used"));

        manager.neverAskMore();
        used(20, 30);
        // Once NEVER, even counts far past both thresholds change nothing.
        manager.registerAppUsageByOnResume();
        assertEquals("NEVER", state());
    }
}
