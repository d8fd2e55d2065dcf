/*
 * Starts Home from a launcher intent, reads the tab titles, and waits until the Today page shows
 * at least three item names, which come from the sample content stored in the background. Both
 * results are printed. The only assertion is the tab count.
 */
package ch.garmevio.smartlist.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.browsing_data.BrowseTabFragment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Starts Home as the launcher does and prints what it shows: the tab titles and the items on the
 * Today tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void launchHomeAndPrintWhatItShows() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so the tab layout exists
        // when it is read right after.
        Home home = Robolectric.buildActivity(Home.class, launcher).setup().get();

        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        System.out.println("Tabs: " + titles);

        // the sample content is stored in the background on first launch
        List<String> today = new ArrayList<>();
        // The list is cleared on each poll so that retries do not add names twice. Only the
        // BrowseTabFragment whose "page" argument is 1 is searched.
        TestWait.until(() -> {
            today.clear();
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof BrowseTabFragment && f.requireArguments().getInt("page") == 1)
                    collectNames(f.getView(), today);
            return today.size() >= 3;
        });
        System.out.println("Today: " + today);
        assertEquals(3, titles.size());
    }

    /**
     * Walks the view tree depth first and adds the text of each shown view with id mName1. Hidden
     * tiles are skipped.
     */
    private static void collectNames(View view, List<String> out) {
        if (view instanceof TextView && view.getId() == R.id.mName1 && view.isShown())
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectNames(((ViewGroup) view).getChildAt(i), out);
    }
}
