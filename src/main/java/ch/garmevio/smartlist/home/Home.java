/*
 * Hosts the home screen: a three-page pager of BrowseTabFragment pages supplied by
 * FragmentsAdapter, with tabs above it and a button that switches between list and grid view.
 * onCreate sets the theme before inflating the layout, wires the pager and tabs, and handles any
 * incoming download link. It also runs the first-launch sample content, shows the theme and quick
 * settings dialogs on first run, and registers with EventBus. Events then recreate the activity on
 * a theme change, swap the toggle icon on a view mode change, or open the theme selector after a
 * delay; each resume starts the background pass that moves due planned content into Today.
 */
package ch.garmevio.smartlist.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import ch.garmevio.common.activities.SMTBaseAdsActivity;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.help.FirstLaunch_CreateSampleContent;
import ch.garmevio.smartlist.photos.PhotoManager;
import ch.garmevio.smartlist.server_exchange.ServerExchange;
import ch.garmevio.smartlist.settings.ListViewModeChangedEvent;
import ch.garmevio.smartlist.settings.QuickSettingsDialog;
import ch.garmevio.smartlist.settings.SettingsRequested_ThemeDialogShow_Event;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;
import ch.garmevio.smartlist.settings.ThemeChangedEvent;
import ch.garmevio.smartlist.settings.ThemeSelectorDialog;
import ch.garmevio.smartlist.tools.LocalEventCounter;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Home extends SMTBaseAdsActivity {

    /**
     * Preferences file holding one flag that lets the first run skip the automatic quick settings
     * dialog.
     */
    private static final String QUICK_SETTINGS_ONCREATE_PREFERENCES = "QuickSettingsDialog_Preferences";
    /**
     * When this key is true, the quick settings event is recorded without showing the dialog, and
     * the key is then removed, so the flag is used only once.
     */
    private static final String QUICK_SETTINGS_ONCREATE_ALREADY_LAUNCHED = "quick_settings_already_launched";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // style
        setTheme(getThemeId());

        // layout
        setContentView(R.layout.home);

        // fragments
        mShowListFragmentAdapter = new FragmentsAdapter(getSupportFragmentManager());
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        // With three pages, a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
        // both within two positions.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mShowListFragmentAdapter);
        mViewPager.addOnPageChangeListener(new TabSelectionListener());
        // The tab labels come from the adapter's getPageTitle, so tab order follows the pager
        // order.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // ImageView
        mToggleView = findViewById(R.id.mToggleView);

        // server side
        ServerExchange.INSTANCE.check_IntentToBeDownloadLink_And_SaveItems(this, getIntent());

        // first launch
        FirstLaunch_CreateSampleContent.onAppLaunch(this);

        // theme selector init dialog
        if (LocalEventCounter.getCount(LocalEventCounter.LocalEvent.EVENT_THEME_SELECTOR_LAUNCHED_AUTO, this) == 0) {
            // The dialog shows only while the counter is 0; recording the event right after it
            // raises the count, so later launches skip it.
            ThemeSelectorDialog.launch(this);
            LocalEventCounter.event(LocalEventCounter.LocalEvent.EVENT_THEME_SELECTOR_LAUNCHED_AUTO, this);
        }

        // quick settings on first time
        if (LocalEventCounter.getCount(LocalEventCounter.LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, this) == 0) {
            // Two first-run paths: if the stored flag is set, only the event is counted; otherwise
            // the dialog is shown and then counted.
            SharedPreferences preferences = getSharedPreferences(QUICK_SETTINGS_ONCREATE_PREFERENCES, Context.MODE_PRIVATE);
            if (preferences.getBoolean(QUICK_SETTINGS_ONCREATE_ALREADY_LAUNCHED, false)) {
                LocalEventCounter.event(LocalEventCounter.LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(QUICK_SETTINGS_ONCREATE_ALREADY_LAUNCHED);
                editor.apply();
            } else {
                QuickSettingsDialog.launch(this);
                LocalEventCounter.event(LocalEventCounter.LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, this);
            }
        }

        // other side tasks
        PhotoManager.regularCleaningOfUnusedFiles();

        // events
        EventBus.getDefault().register(this);

        // extra
        applyViewMode(SmartListSettingsActivity.getListViewMode(this));
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so the bus stops delivering events to a
        // destroyed instance.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so planned content that
        // has come due reaches Today whenever the screen comes back.
        UpdateTimeFlow.suggestRegularDataUpdate();
    }


    /**
     * Resolves the color theme chosen in settings to a style resource id; onCreate applies it
     * before setContentView.
     */
    private int getThemeId() {
        return SmartListSettingsActivity.getColorTheme(this).getId();
    }

    //________
    // Listener
    //________

    private class TabSelectionListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            SmartTab tab = SmartTab.fromInt(position);
            if (tab != null) {
                switch (tab) {
                    case TAB_TODAY:
                    case TAB_LATER:
                    case TAB_MORE:
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isGoodTimeToDisplayInterstitialForApp() {
        return false;
    }


    //________
    // Handler
    //________

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored: every delivered message opens the theme selector.
            ThemeSelectorDialog.launch(Home.this);
        }
    };

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(ThemeChangedEvent evt) {
        // recreate runs onCreate again, which applies the newly chosen theme; the old instance
        // unregisters in onDestroy.
        recreate();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(ListViewModeChangedEvent evt) {
        // Only the toggle icon is updated here, using the mode carried by the event.
        applyViewMode(evt.getNewMode());
    }

    /**
     * Each event queues its own message with a 1000 ms delay, so two events inside that window
     * open the selector twice.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(SettingsRequested_ThemeDialogShow_Event evt) {
        // show the theme selector after a short delay
        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
    }

    //_________
    // Clicks
    //_________

    public void onHomeMenuClick(View view) {
        // Shown without a tag.
        new HomeMenuDialogFragment().show(getSupportFragmentManager(), null);
    }

    public void onHomeToggleViewClick(View view) {
        // The icon is not changed here. It changes only through applyViewMode, which runs in
        // onCreate and on ListViewModeChangedEvent.
        SmartListSettingsActivity.toggleListViewMode(this);
    }

    //__________________
    // Various utilities
    //__________________


    private void applyViewMode(SmartListSettingsActivity.ListViewMode listViewMode) {
        // GRID shows the grid drawable, and any other mode shows the list drawable.
        mToggleView.setImageResource(listViewMode == SmartListSettingsActivity.ListViewMode.GRID ? R.drawable.home_button_mode_grid : R.drawable.home_buton_mode_list);
    }

    //___________
    // Variables
    //___________

    private FragmentsAdapter mShowListFragmentAdapter;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ImageButton mToggleView;
}
