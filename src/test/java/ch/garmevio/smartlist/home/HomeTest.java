package ch.garmevio.smartlist.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.add_items_fragment.AddItemsFragment;
import ch.garmevio.smartlist.browsing_data.BrowseTabFragment;
import ch.garmevio.smartlist.browsing_data.SeparateWindowFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_list_properties.EditListPropertiesFragment;
import ch.garmevio.smartlist.list_viewers.MultiListViewer;
import ch.garmevio.smartlist.list_viewers.OneDateViewer;
import ch.garmevio.smartlist.list_viewers.OneListViewer;
import ch.garmevio.smartlist.list_viewers.OneSubTabViewer;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.list_viewers.tools.GlobalStateStorage;
import ch.garmevio.smartlist.settings.AppColorTheme;
import ch.garmevio.smartlist.settings.QuickSettingsDialog;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;
import ch.garmevio.smartlist.settings.ThemeSelectorDialog;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;
import ch.garmevio.smartlist.tools.DateTools;
import ch.garmevio.smartlist.tools.LocalEventCounter;
import ch.garmevio.smartlist.tools.LocalEventCounter.LocalEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static ch.garmevio.smartlist.data_room.StorageTest.bg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void emptyStorage() throws Exception {
        bg(() -> { NewStorage.deleteAll(); return null; });
    }

    // --- helpers -----------------------------------------------------------------------------

    /** Starts Home; unless firstLaunch, as on a later launch: no samples, no first-run dialogs. */
    private Home start(boolean firstLaunch) throws Exception {
        if (!firstLaunch) {
            app.getSharedPreferences("UserRetention", 0).edit().putBoolean("boolean_already_launched_app", true).commit();
            LocalEventCounter.event(LocalEvent.EVENT_THEME_SELECTOR_LAUNCHED_AUTO, app);
            LocalEventCounter.event(LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, app);
        }
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        idle();
        return home;
    }

    private static SmartItem item(String name) {
        return SmartItem.createInstance_usersText(name);
    }

    private static int add(SmartItem item, SmartContainer container) throws Exception {
        return bg(() -> NewStorage.add(item, container));
    }

    /** Stores a list with the named items in the container. */
    private static SmartItem list(String name, SmartContainer container, String... items) throws Exception {
        SmartItem list = SmartItem.createListInstance(name);
        int id = add(list, container);
        for (String i : items)
            bg(() -> { NewStorage.addAll(Arrays.asList(item(i)), new SmartContainerDescription(3, id)); return null; });
        return bg(() -> NewStorage.findById(id));
    }

    private static List<SmartItem> content(SmartContainer container) throws Exception {
        return bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(container)));
    }

    private static String names(List<SmartItem> items) {
        StringBuilder sb = new StringBuilder();
        for (SmartItem i : items)
            sb.append(sb.length() > 0 ? "," : "").append(i.getNameAsArray2()[0]);
        return sb.toString();
    }

    /** Lets a second pass, so that launch guards (one second) accept the next tap, and runs the main thread. */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tap(View v) {
        idle();
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** The tab's page: 1 Today, 2 Later, 3 More. */
    private View page(int tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof BrowseTabFragment && f.requireArguments().getInt("page") == tab)
                return f.getView();
        throw new AssertionError("no page " + tab);
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && root.isShown())
            out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** The shown viewer of the named list (null: of the loose items), once loaded. */
    private OneListViewer viewer(View root, String listName) throws Exception {
        OneListViewer[] found = new OneListViewer[1];
        TestWait.until(() -> {
            for (OneListViewer v : find(root, OneListViewer.class)) {
                SmartItem l = v.getLoadedList();
                if (listName == null ? l == null : l != null && listName.equals(l.getName()))
                    found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void tapItem(OneListViewer viewer, String name) {
        FixedGridView grid = viewer.findViewById(R.id.mGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            SmartItem item = (SmartItem) grid.getAdapter().getItem(i);
            if (item != null && name.equals(item.getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Taps the row of the latest dialog's list that shows the text. */
    private void choose(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            rows.add(row instanceof SmartMenuItem ? ((SmartMenuItem) row).getText(home) : ((SmartDate) row).formatDateInTwoLines_1(home));
            if (rows.get(i).equals(text)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    private boolean shows(Class<? extends Fragment> screen) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (screen.isInstance(f))
                return true;
        return false;
    }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    public void startShowsTabsFirstRunDialogsOnceAndSamples() throws Exception {
        start(true);
        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        assertEquals("Today", tabs.getTabAt(0).getText());
        assertEquals("Later", tabs.getTabAt(1).getText());
        assertEquals("More", tabs.getTabAt(2).getText());
        assertTrue(shows(ThemeSelectorDialog.class));
        assertTrue(shows(QuickSettingsDialog.class));
        TestWait.until(() -> viewer(page(1), null).getAllItems().size() == 3);
        assertEquals("White bread,Apples,Bananas", names(viewer(page(1), null).getAllItems()));

        start(true);
        assertFalse(shows(ThemeSelectorDialog.class));
        assertFalse(shows(QuickSettingsDialog.class));
    }

    @Test
    public void todayToggleTapDeleteDoneAndSort() throws Exception {
        add(item("Milk"), SmartTab.TAB_TODAY);
        add(item("Eggs"), SmartTab.TAB_TODAY);
        start(false);
        OneListViewer today = viewer(page(1), null);
        TestWait.until(() -> today.getAllItems().size() == 2);
        FixedGridView grid = today.findViewById(R.id.mGridView);

        assertEquals(SmartListSettingsActivity.ListViewMode.LIST, SmartListSettingsActivity.getListViewMode(home));
        assertEquals(1, grid.getNumColumns());
        tap(home.findViewById(R.id.mToggleView));
        assertEquals(SmartListSettingsActivity.ListViewMode.GRID, SmartListSettingsActivity.getListViewMode(home));
        assertTrue(grid.getNumColumns() > 1);

        // a tap cycles the state: planned -> done, stored
        tapItem(today, "Milk");
        TestWait.until(() -> content(SmartTab.TAB_TODAY).get(0).isDone());

        // sort puts the done item last
        TestWait.until(() -> page(1).findViewById(R.id.mSortItems).isEnabled());
        tap(page(1).findViewById(R.id.mSortItems));
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Eggs,Milk"));

        // delete done asks, then deletes the done items shown
        TestWait.until(() -> page(1).findViewById(R.id.mDeleteDoneItems).isEnabled());
        tap(page(1).findViewById(R.id.mDeleteDoneItems));
        TextView confirm = page(1).findViewById(R.id.mConfirmOperation);
        assertEquals("Delete", confirm.getText().toString());
        tap(confirm);
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Eggs"));
    }

    @Test
    public void listExpandsRemembersOpensFullScreenAndItsMenuActs() throws Exception {
        SmartItem party = list("Party", SmartTab.TAB_TODAY, "Chips", "Cola");
        start(false);
        OneListViewer viewer = viewer(page(1), "Party");
        assertFalse(viewer.isExpanded());
        tap(viewer.findViewById(R.id.mExpand));
        assertTrue(viewer.isExpanded());

        // the tabs are rebuilt on resume: the list stays expanded
        controller.pause().resume();
        TestWait.until(() -> viewer(page(1), "Party") != viewer && viewer(page(1), "Party").isExpanded());

        // the header opens the list full screen
        tap(viewer(page(1), "Party").findViewById(R.id.mHeader));
        assertTrue(shows(SeparateWindowFragment.class));

        // list menu: extract here puts its items loose into Today and removes the list
        tap(viewer(page(1), "Party").findViewById(R.id.mNormalListMenuButton));
        choose("Extract here");
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Chips,Cola"));
        assertNull(bg(() -> NewStorage.findById(party.getId())));
    }

    @Test
    public void plusOpensAddItemsAndItsLongPressCreatesAList() throws Exception {
        start(false);
        View plus = page(1).findViewById(R.id.mAddButton);
        tap(plus);
        assertTrue(shows(AddItemsFragment.class));

        plus.performLongClick();
        idle();
        assertEquals(1, LocalEventCounter.getCount(LocalEvent.EVENT_HOME_PLUS_LONG_CLICK, home));
        choose("Create list");
        TestWait.until(() -> content(SmartTab.TAB_TODAY).size() == 1 && shows(EditListPropertiesFragment.class));
        assertTrue(content(SmartTab.TAB_TODAY).get(0).isList());
    }
}
