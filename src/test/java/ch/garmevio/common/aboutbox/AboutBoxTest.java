/*
 * Robolectric tests of the about box activity: which tab it opens on, the texts of the About page,
 * the more-apps list read from a cached file, when that list is downloaded again, and where the
 * feedback buttons lead. Each test opens the screen through open, after seeding the cache with
 * cache when needed; downloads run inline through the overridden AsyncTask executor and are only
 * counted.
 */
package ch.garmevio.common.aboutbox;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import ch.garmevio.common.R;
import ch.garmevio.common.feedback.ProblemReportActivity;
import ch.garmevio.common.feedback.ShareActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutBoxTest {

    private static final String CACHE = "AboutBox.MoreApps.Cache.File";
    /**
     * Cached list text: the first line and the row for this app are expected not to show, leaving
     * the header row with empty fields and one app row.
     */
    private static final String LIST = "first line\nApps from the same team|||||\n"
            + "batteryhd|0|icon-battery-color.png|market://details?id=ch.garmevio.batteryhd|Battery HD|Battery status\n"
            + "smartlist|0|icon-smartlist-color.png|market://details?id=ch.garmevio.smartlist|SmartList|Lists\n";

    private final Context app = RuntimeEnvironment.getApplication();
    private int downloads;

    @Before
    public void runDownloadsInline() {
        // the list's host is unreachable here: each download fails at once and returns nothing
        ShadowPausedAsyncTask.overrideExecutor(r -> { downloads++; r.run(); });
    }

    /**
     * Sets the tab by the Tab extra, runs the activity up to resumed, then idles the main looper
     * so posted work, including results of inline downloads, is done before any assertion.
     */
    private AboutBox open(int tab) {
        Intent intent = new Intent(app, AboutBox.class).putExtra("Tab", tab);
        AboutBox box = Robolectric.buildActivity(AboutBox.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return box;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The cache as the app writes it: the list text in its file, the URL and time in its prefs. */
    private void cache(String url, long time) throws Exception {
        try (OutputStream out = app.openFileOutput(CACHE, Context.MODE_PRIVATE)) {
            out.write(LIST.getBytes(StandardCharsets.UTF_8));
        }
        app.getSharedPreferences("CACHE_PREFERENCES", Context.MODE_PRIVATE).edit().putString("CACHE_URL", url).putLong("CACHE_TIME", time).commit();
    }

    /**
     * Rebuilds the address the screen is expected to ask for from locale, API level, maker and
     * model, so a cache stored under it counts as matching; underscores in the locale become
     * hyphens, en_US giving en-US.
     */
    private static String moreAppsUrl() throws Exception {
        return "http://www.apps-vendor.example/applist_" + Locale.getDefault().toString().replace("_", "-")
                + "?android=1&api=" + Build.VERSION.SDK_INT + "&bra=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8")
                + "&dev=" + URLEncoder.encode(Build.MODEL, "UTF-8");
    }

    @Test
    public void opensOnTheNamedTabWithThreeTitledTabsAndTheAboutPageShowsItsTexts() {
        View box = open(AboutBox.TAB_ABOUT).getWindow().getDecorView();
        TabLayout tabs = box.findViewById(R.id.tabs_about_box);
        // Page 2 is About, the third of the tabs Feedback, More apps, About.
        assertEquals(2, ((ViewPager) box.findViewById(R.id.view_pager_aboutbox)).getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        assertEquals("Feedback More apps About", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        assertEquals("SmartList\n\nVersion " + ch.garmevio.common.tools.Tools.getAppVersion(), text(box, R.id.mCreditsTop));
        String credits = text(box, R.id.mCreditsText);
        assertTrue(credits, credits.contains("Credits") && credits.contains("Guava 33.5.0") && credits.contains("Apache License, Version 2.0"));
        assertTrue(text(box, R.id.mPrivacyStatement).startsWith("Privacy statement"));
        assertEquals(View.VISIBLE, box.findViewById(R.id.mPrivacyStatement).getVisibility());
    }

    @Test
    public void moreAppsShowsTheCachedListWithoutTheOwnAppAndARowOpensItsLink() throws Exception {
        cache(moreAppsUrl(), System.currentTimeMillis());
        AboutBox box = open(AboutBox.TAB_MORE_APPS);
        ListView list = box.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Apps from the same team", text(rows.getView(0, null, list), R.id.mMoreAppsText));
        View row = rows.getView(1, null, list);
        assertEquals("Battery HD", text(row, R.id.mName));
        assertEquals("Battery status", text(row, R.id.mDescription));
        // The icon file named in the list is expected to resolve to a bundled drawable.
        assertEquals(R.drawable.appicons_battery, shadowOf(((ImageView) row.findViewById(R.id.mImage)).getDrawable()).getCreatedFromResId());

        // Position 1 is the first app row, below the header row.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=ch.garmevio.batteryhd", opened.getDataString());
    }

    @Test
    public void moreAppsDownloadsWhenTheCacheIsStaleFromTheFutureOrForAnotherUrlAndKeepsItWhenTheDownloadFails() throws Exception {
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        // Half a day old and stored for this device's address: still fresh, so nothing is
        // downloaded.
        cache(moreAppsUrl(), now - day / 2);
        open(AboutBox.TAB_MORE_APPS);
        assertEquals(0, downloads);

        // Just over a day old and a day ahead of now both count as stale; each open then downloads
        // once, the failed download leaves the cached rows shown, and the counter is reset for the
        // next case.
        for (long stale : new long[] {now - day - 1000, now + day}) {
            cache(moreAppsUrl(), stale);
            ListView list = open(AboutBox.TAB_MORE_APPS).findViewById(android.R.id.list);
            assertEquals(1, downloads);
            assertEquals(2, list.getAdapter().getCount());
            downloads = 0;
        }
        // The failed downloads did not overwrite the cache file.
        assertEquals(LIST, ch.garmevio.common.tools.Tools.convertStreamToString(app.openFileInput(CACHE)));

        // Fresh but stored for another locale's address: the cache no longer matches, so it
        // downloads, and with the download failing the list gets no adapter rather than the old
        // rows.
        cache("http://www.apps-vendor.example/applist_fr-CH", now);
        ListView list = open(AboutBox.TAB_MORE_APPS).findViewById(android.R.id.list);
        assertEquals(1, downloads);
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void feedbackTabOpensSharingAndTheProblemHelpAndHidesTheProSection() {
        AboutBox box = open(AboutBox.TAB_FEED_BACK);
        // The pro offer, pro thanks and translation help are all expected to be hidden on this
        // tab.
        for (int id : new int[] {R.id.mGetPro, R.id.mForProFeatures, R.id.mProThanksTextView, R.id.mTranslationHelp}) {
            assertEquals(View.GONE, box.findViewById(id).getVisibility());
        }
        box.findViewById(R.id.mLikeButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked on its
        // own.
        assertEquals(ShareActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.mProblemButton).performClick();
        assertEquals(ProblemReportActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
    }
}
