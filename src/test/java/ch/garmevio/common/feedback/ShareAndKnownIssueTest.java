/*
 * Covers the share screen's outgoing intents and the known-issue vote flow. Before each test,
 * AsyncTask work is redirected into a list, so uploads run only when runUploads executes them.
 * That lets a test check state both before and after an upload attempt. Votes live in a
 * preferences file keyed by issue id, where false marks a pending vote and true one already sent.
 */
package ch.garmevio.common.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndKnownIssueTest {

    /**
     * This issue is listed only when the app is installed on external storage.
     */
    private static final String WIDGET_ISSUE = "common_known_issue_widget_question";
    /**
     * Holds the tasks captured from the AsyncTask executor, in submission order.
     */
    private final List<Runnable> uploads = new ArrayList<>();
    private final SharedPreferences votes = RuntimeEnvironment.getApplication()
            .getSharedPreferences("FEEDBACK_KNOWN_ISSUES_UPLOADED", Context.MODE_PRIVATE);

    @Before
    public void holdUploads() {
        // overrideExecutor routes every AsyncTask execution to the given executor, which here only
        // stores the work, so nothing runs on its own.
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
    }

    /** Runs the held uploads: the vote host is unreachable here, so each one fails. */
    private void runUploads() {
        for (Runnable r : uploads) {
            r.run();
        }
        uploads.clear();
        // Idling delivers whatever the tasks posted back to the main thread, such as their
        // completion callbacks.
        shadowOf(getMainLooper()).idle();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // Chooser intents are unwrapped so callers see the inner intent however the screen started
        // it, and other intents are returned as they are.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void shareScreenOffersTheReviewLinkTheShareAndMailChoosersTheTweetAndFacebook() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("Leave a review on Google Play", ((Button) a.findViewById(R.id.mLeaveReviewOnMarket)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.mShareGooglePlus).getVisibility());
        // The review button opens the store page for the app's package id.
        assertEquals("market://details?id=ch.garmevio.smartlist", click(a, R.id.mLeaveReviewOnMarket).getDataString());

        a.findViewById(R.id.mShareGeneric).performClick();
        // The chooser is read directly rather than through click() because its title is checked
        // too.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("Please select an app", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with a space and a newline after the link, and the generic share and
        // the mail share use it unchanged.
        String text = "I use this app and I like it. Have a look:\nSmartList Free\nhttps://short.example/asmartlistmail \n";
        assertEquals(Intent.ACTION_SEND + " text/plain An app I like " + text,
                send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = click(a, R.id.mShareEmail);
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps, while the
        // subject and text match the generic share.
        assertEquals(Intent.ACTION_SENDTO + " mailto: An app I like " + text,
                mail.getAction() + " " + mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));

        Uri tweet = click(a, R.id.mShareTwitter).getData();
        // Only the host and path are compared, so the scheme is left aside, and getQueryParameter
        // decodes the text.
        assertEquals("twitter.com/intent/tweet", tweet.getHost() + tweet.getPath());
        assertEquals("I like SmartList Free: https://short.example/asmartlistmail \n", tweet.getQueryParameter("text"));

        Intent facebook = click(a, R.id.mShareFacebook);
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/smartlist/", facebook.getAction() + " " + facebook.getDataString());
    }

    @Test
    public void waitingForFixRecordsTheVoteThanksAndClosesTheStack() {
        // installed on the SD card: the widget's known issue is listed
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // The widget issue sits at position 0 because of the storage flag set above.
        ProblemKnownListActivity list = Robolectric.buildActivity(ProblemKnownListActivity.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.mListView)).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();

        // The entry screen is built with the exact intent the list started, so it receives the
        // issue chosen there.
        ProblemEntryActivity entry = Robolectric.buildActivity(ProblemEntryActivity.class, open).setup().get();
        entry.findViewById(R.id.mWaitingForFix).performClick();
        // The vote is stored as pending before any upload runs, and exactly one upload is queued.
        assertEquals(false, votes.getAll().get(WIDGET_ISSUE));
        assertEquals(1, uploads.size());

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(entry.getString(R.string.thanks_for_report), ((TextView) thanks.findViewById(R.id.mMessage)).getText().toString());
        // Cancelling the thanks dialog and idling lets the cancel path finish the entry screen
        // with the stack-closing result.
        thanks.cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals(FeedbackActivity.RESULT_CLOSE_FEEDBACK_STACK, shadowOf(entry).getResultCode());

        // The queued upload fails, so the vote is still pending afterwards and left for a later
        // retry.
        runUploads();
        assertEquals(false, votes.getAll().get(WIDGET_ISSUE));
    }

    @Test
    public void eachStartRetriesOnlyThePendingVotesWithThePhoneInfoButNotTheAppLink() throws Exception {
        // Seeds one pending vote and one sent vote. commit writes synchronously, so pushToServer
        // sees both.
        votes.edit().putBoolean(WIDGET_ISSUE, false).putBoolean("uploaded_issue", true).commit();
        FeedbackManager.pushToServer();
        // Only the pending vote is queued.
        assertEquals(1, uploads.size());
        runUploads();

        // The URL builder is private, so it is reached by reflection, and invoke takes null as the
        // target because the method is static.
        Method url = FeedbackManager.class.getDeclaredMethod("getUrlForKnownIssueId", String.class);
        url.setAccessible(true);
        String get = (String) url.invoke(null, "an issue");
        // The space in the issue id is form-encoded as a plus sign.
        assertTrue(get, get.startsWith("https://feedback.example/bugcounter?VoteKnownIssue=an+issue&AppID=ch.garmevio.smartlist&AppVersion="));
        // The surrounding separators stop one key from matching inside another. Time+zone is
        // checked by key alone because its value depends on the machine. OnExternalStorage=NO has
        // no trailing separator, so it must come last.
        for (String pair : new String[] {"&Version=pro&", "&Store=Google+Play&", "&API+Level=35&", "&Rooted=NO&", "&Time+zone=", "&OnExternalStorage=NO"}) {
            assertTrue(pair, get.contains(pair));
        }
        assertFalse(get.contains("AppLink"));
    }
}
