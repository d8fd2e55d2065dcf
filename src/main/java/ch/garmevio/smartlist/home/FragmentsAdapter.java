package ch.garmevio.smartlist.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ch.garmevio.smartlist.browsing_data.BrowseTabFragment;
import ch.garmevio.smartlist.data_containers.SmartTab;

/**
 * Pager adapter with one page per entry of TABS, each page a BrowseTabFragment told which
 * container to show through its "page" argument.
 */
public class FragmentsAdapter extends FragmentStatePagerAdapter {

    FragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Order here is the tab order on screen; position i in the pager maps to TABS[i].
     */
    private static final SmartTab[] TABS = new SmartTab[]{
            SmartTab.TAB_TODAY,
            SmartTab.TAB_LATER,
            SmartTab.TAB_MORE,
    };

    @Override
    public Fragment getItem(int i) {
        Fragment f = new BrowseTabFragment();
        Bundle args = new Bundle();
        // A fresh fragment is built on each call, so the container id must go in the arguments
        // bundle, which survives fragment recreation, rather than in a field.
        args.putInt(BrowseTabFragment.BUNDLE_BROWSING_TAB_AS_INT, TABS[i].getThisAsContainerId());
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return TABS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside TABS gives an empty title instead of throwing.
        try {
            return TABS[position].getName();
        } catch (Exception e) {
            return "";
        }
    }
}
