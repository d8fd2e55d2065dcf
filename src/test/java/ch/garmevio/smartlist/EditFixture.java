/*
 * Shared steps for the editing tests. Storage calls go through one background thread and are
 * awaited, and the host activity starts on an emptied storage. Item additions and shown dialog
 * fragments are polled for with TestWait while the main looper runs. The clock helper keeps the
 * editors' launch guards from swallowing a launch, and text() flattens a view tree so rows can be
 * matched by their words.
 */
package ch.garmevio.smartlist;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import static org.robolectric.shadows.ShadowSystemClock.advanceBy;

/** Shared steps of the editing tests: a host activity, stored items, the open dialogs and their rows. */
public final class EditFixture {
    /**
     * One thread, so storage calls run in the order submitted and off the test's main thread;
     * being static, it lives for the whole test run.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static long lastLaunch;

    private EditFixture() {
    }

    /** A host activity on an empty storage. */
    public static AppCompatActivity start() throws Exception {
        bg(() -> { NewStorage.deleteAll(); return null; });
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Moves the clock past the editors' one-second double-launch guards (their times outlive a test). */
    public static void pastLaunchGuard() {
        long now = SystemClock.elapsedRealtime();
        // Each call moves at least 2000 ms past both now and the last target, so even after the
        // test clock restarts it passes every earlier launch: with now 100 and lastLaunch 9000 the
        // target is 11000 and the clock advances 10900 ms.
        lastLaunch = Math.max(now, lastLaunch) + 2000;
        advanceBy(Duration.ofMillis(lastLaunch - now));
    }

    public static <T> T bg(Callable<T> call) throws Exception {
        // Blocks until the call has run; an exception thrown in it comes back wrapped in an
        // ExecutionException.
        return BACKGROUND.submit(call).get();
    }

    public static int add(SmartItem item, SmartContainerDescription to) throws Exception {
        int[] id = {0};
        AsyncHelper_SaveMoveCopy.addNewItem(item, to, newId -> id[0] = newId);
        // The id arrives through a callback; a positive value is taken to mean the item was saved.
        TestWait.until(() -> id[0] > 0);
        return id[0];
    }

    public static SmartItem stored(int id) throws Exception {
        return bg(() -> NewStorage.findById(id));
    }

    /** The newest dialog fragment of the given class, once it is shown. */
    public static <F extends DialogFragment> F shown(AppCompatActivity activity, Class<F> type) throws Exception {
        Object[] found = {null};
        // Each poll scans all fragments and keeps the last match in list order; once set, found
        // stays set.
        TestWait.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static <V extends View> V view(DialogFragment f, int id) {
        return f.getDialog().findViewById(id);
    }

    /** Clicks the row of the latest list dialog whose text contains the given words. */
    public static void pick(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows not laid out on screen are found
            // too.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(words)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + words + " in " + text(list));
    }

    /** The shown texts of a view tree, joined by spaces; a list's rows are joined by " | ". */
    public static String text(View v) {
        // Both INVISIBLE and GONE views, with everything below them, add no text.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                sb.append(i > 0 ? " | " : "").append(text(list.getAdapter().getView(i, null, list)));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                // A space goes only between non-empty parts: children "a", "", "b" give "a b".
                sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        } else if (v instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their labels and contents are
            // included.
            sb.append(((TextView) v).getText());
        }
        return sb.toString();
    }
}
