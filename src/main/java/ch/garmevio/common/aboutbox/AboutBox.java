/*
 * Shows the about screen as an activity in one of two layouts, chosen once in onCreate from the
 * app store's noMarketLinks flag. Simple mode hides the tab container and places a single about
 * fragment under a toolbar. Tab mode hides the simple container and fills a ViewPager with three
 * pages from AboutBoxPagerAdapter, which TabLayout mirrors as tabs. findViews must run before
 * either init method, since both rely on the view fields it sets. In tab mode, each page selection
 * is sent to AnalyticsManager.
 */
package ch.garmevio.common.aboutbox;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;

import com.google.android.material.tabs.TabLayout;

public class AboutBox extends SMTBaseAppCompatActivity
{
    /**
     * Page indices shared with AboutBoxPagerAdapter and TabSelectionListener; they must stay 0, 1,
     * 2 to match the adapter's three positions.
     */
    public static final int TAB_FEED_BACK = 0;
    public static final int TAB_MORE_APPS = 1;
    public static final int TAB_ABOUT     = 2;

    private View mContainerTabMode;
    private View mContainerSimpleMode;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_box);

        findViews();

        // Stores without market links get only the about page, with no feedback or more-apps tabs.
        if(((GarmevioApp)getApplication()).getAppStore().noMarketLinks())
            initSimpleMode();
        else
            initTabMode();
    }

	private void findViews()
    {
        mContainerTabMode = findViewById(R.id.container_tab_mode);
        mContainerSimpleMode = findViewById(R.id.container_simple_mode);
        mViewPager = (ViewPager)findViewById(R.id.view_pager_aboutbox);
        mTabLayout = (TabLayout)findViewById(R.id.tabs_about_box);
        mToolbar = (Toolbar)findViewById(R.id.toolbar_aboutbox);
	}

    private void initSimpleMode()
    {
        mContainerTabMode.setVisibility(View.GONE);
        mContainerSimpleMode.setVisibility(View.VISIBLE);
        // The toolbar becomes the action bar only in simple mode; tab mode never calls
        // setSupportActionBar.
        setSupportActionBar(mToolbar);
        // replace swaps out any fragment already in the container, such as one restored after
        // recreation, so a second copy is not stacked on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_simple_mode_fragment, new AboutBox_AboutFragment()).commit();
    }

	private void initTabMode()
    {
        mContainerSimpleMode.setVisibility(View.GONE);
        mContainerTabMode.setVisibility(View.VISIBLE);

		PagerAdapter pagerAdapter = new AboutBoxPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		
		//Logs the selected tab
		mViewPager.addOnPageChangeListener(new TabSelectionListener());
		// Runs after setAdapter, so the tabs take their count and titles from the adapter's
		// getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);

		// The caller picks the first tab with the int extra "Tab"; without it the feedback tab (0)
		// opens, and passing 2 opens the about tab.
		mViewPager.setCurrentItem(getIntent().getIntExtra("Tab", TAB_FEED_BACK));
	}
	
	/**
	 * Maps a selected page index to an analytics label; indices outside the three constants log
	 * nothing.
	 */
	private class TabSelectionListener extends ViewPager.SimpleOnPageChangeListener 
	{
		@Override
		public void onPageSelected(int position)
		{
			switch(position)
			{
			case TAB_FEED_BACK: 
                    AnalyticsManager.logMethodEvent(AboutBox.this, "AboutBoxTabSelected", "TabDoYouLike");
                    break;
			case TAB_MORE_APPS: 
					AnalyticsManager.logMethodEvent(AboutBox.this, "AboutBoxTabSelected", "TabMoreApps");
                    break;
			case TAB_ABOUT: 
					AnalyticsManager.logMethodEvent(AboutBox.this, "AboutBoxTabSelected", "TabAboutBox");
                    break;
			}
		}
	}
}
