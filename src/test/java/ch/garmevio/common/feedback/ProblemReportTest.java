/*
 * Drives the problem-report wizard through its screens by clicking its buttons: the write-email
 * choice, then the editor, then the agreement. The agreement's Continue stays disabled until its
 * checkbox is ticked. The tests check the body and subject of the resulting send intent, and the
 * toast shown when nothing can handle that intent. They also check the early exit that closes the
 * feedback stack. Finally, they check which screen the app-level entry point opens, depending on
 * whether a known issue applies.
 */
package ch.garmevio.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {

    /** Writes the text, goes on to the agreement, agrees and sends. */
    private static ProblemReportActivity writeAndSend(String text) {
        ProblemReportActivity activity = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        activity.findViewById(R.id.mWriteEmail).performClick();
        ((EditText) activity.findViewById(R.id.mReportEditor)).setText(text);
        activity.findViewById(R.id.mEditorContinue).performClick();

        Button send = activity.findViewById(R.id.mAgreementContinue);
        // These checks sit inside the helper, so every test that sends also confirms that agreeing
        // is required first.
        assertFalse(send.isEnabled());
        ((CheckBox) activity.findViewById(R.id.mAgree)).setChecked(true);
        assertTrue(send.isEnabled());
        send.performClick();
        return activity;
    }

    @Test
    public void wizardSendsTheTextAndThePhoneInfoByEmail() {
        ProblemReportActivity activity = writeAndSend("The list is empty");

        // Robolectric records started activities instead of launching them, so the mail intent is
        // read back here.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The user's text comes first, followed by a blank line before the device details.
        assertTrue(body.startsWith("The list is empty\n\n"));
        // Most keys are checked without values because those depend on the test environment.
        // Rooted is the exception and is checked with NO.
        for (String key : new String[] {"AppID: ", "AppVersion: ", "Display: ", "Rooted: NO"}) {
            assertTrue(key, body.contains(key));
        }
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Android,EN,smartlist] "));
        // After a successful start, the wizard finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMailAppTheReportStaysOpenAndSaysSo() {
        // checkActivities(true) makes startActivity throw when no activity matches the intent, as
        // on a device without a mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ProblemReportActivity activity = writeAndSend("The list is empty");
        assertEquals("Cannot find an e-mail app on your device", ShadowToast.getTextOfLatestToast());
        // The failure becomes a toast, and the wizard stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noQuestionClosesTheFeedbackStack() {
        ProblemReportActivity activity = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        activity.findViewById(R.id.mNoQuestion).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FeedbackActivity.RESULT_CLOSE_FEEDBACK_STACK, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void problemStandardOpensKnownIssuesWhenThereAreAnyElseTheReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application object is reached through the static accessor of its own class.
        GarmevioApp app = GarmevioApp.getAppContext();

        // With default flags, no known issue applies, so the report screen opens directly.
        app.problemStandard(activity);
        assertEquals(ProblemReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // installed on the SD card: the widget's known issue exists, so its list comes first
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // The flag is set on the application info and not reset. Robolectric builds a fresh
        // application for each test, so the change does not carry over.
        app.problemStandard(activity);
        assertEquals(ProblemKnownListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
