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

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {

    @Test
    public void wizardSendsTheTextAndThePhoneInfoByEmail() {
        ProblemReportActivity activity = Robolectric.buildActivity(ProblemReportActivity.class).setup().get();
        activity.findViewById(R.id.mWriteEmail).performClick();
        ((EditText) activity.findViewById(R.id.mReportEditor)).setText("The list is empty");
        activity.findViewById(R.id.mEditorContinue).performClick();

        Button send = activity.findViewById(R.id.mAgreementContinue);
        assertFalse(send.isEnabled());
        ((CheckBox) activity.findViewById(R.id.mAgree)).setChecked(true);
        assertTrue(send.isEnabled());
        send.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("The list is empty\n\n"));
        for (String key : new String[] {"AppID: ", "AppVersion: ", "Display: ", "Rooted: NO"}) {
            assertTrue(key, body.contains(key));
        }
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Android,EN,smartlist] "));
        assertTrue(activity.isFinishing());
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
        GarmevioApp app = GarmevioApp.getAppContext();

        app.problemStandard(activity);
        assertEquals(ProblemReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // installed on the SD card: the widget's known issue exists, so its list comes first
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        app.problemStandard(activity);
        assertEquals(ProblemKnownListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
