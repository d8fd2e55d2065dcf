/*
 * Supplies the three about-box pages for tab mode, using the AboutBox tab constants as positions.
 * getItem creates each fragment on first request and caches it in mFragments, so later calls for
 * the same position return the same instance. Titles come from string resources through the
 * application context.
 */
package ch.garmevio.common.aboutbox;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

public class AboutBoxPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Sized by TABS_COUNT even though it is declared below; that works because a static final int
     * is a compile-time constant.
     */
    private Fragment[] mFragments = new Fragment[TABS_COUNT];
    private static final int TABS_COUNT = 3;

    AboutBoxPagerAdapter(Context context, FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Only null slots are filled, so each position is built once per adapter; a position
        // outside 0..2 throws ArrayIndexOutOfBoundsException here.
        if (mFragments[position] == null)
            switch (position)
            {
                case AboutBox.TAB_FEED_BACK:
                    mFragments[position] = new AboutBox_FeedbackFragment();
                    break;
                case AboutBox.TAB_MORE_APPS:
                    mFragments[position] = new AboutBox_MoreAppsFragment();
                    break;
                case AboutBox.TAB_ABOUT:
                    mFragments[position] = new AboutBox_AboutFragment();
                    break;
            }

        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles are read through the application-wide context, not the hosting activity.
        Resources res = GarmevioApp.getAppContext().getResources();
        switch (position)
        {
            case AboutBox.TAB_FEED_BACK:
                return res.getString(R.string.tab_feedback);
            case AboutBox.TAB_MORE_APPS:
                return res.getString(R.string.tab_moreapps);
            case AboutBox.TAB_ABOUT:
                return res.getString(R.string.tab_about);
        }
        // Any position other than the three tabs gets an empty title.
        return "";
    }

    @Override
    public int getCount()
    {
        // Must equal the mFragments length and the number of tab constants.
        return TABS_COUNT;
    }

}
