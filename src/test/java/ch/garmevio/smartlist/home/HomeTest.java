/*
 * Robolectric tests that run the Home activity through its main jobs: first-run dialogs and
 * samples, the Today, Later and More tabs, list menus, time flow of planned content, multi-select
 * operations, the side menu and theme change. Before each test, storage is emptied, the launch
 * guards are reopened and the test subscribes to EventBus errors. After each test, every Home it
 * started is closed and no subscriber error may have been posted. The helpers find pages, viewers
 * and dialog rows by walking shown views. They idle the main looper two seconds around each tap,
 * so one-second launch guards accept the next action.
 */
package ch.garmevio.smartlist.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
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
import ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons.ListMenuButton;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.moving_items_fragment.MovingItemsFragment;
import ch.garmevio.smartlist.settings.AppColorTheme;
import ch.garmevio.smartlist.settings.QuickSettingsDialog;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;
import ch.garmevio.smartlist.settings.ThemeSelectorDialog;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;
import ch.garmevio.smartlist.tools.DateTools;
import ch.garmevio.smartlist.tools.LocalEventCounter;
import ch.garmevio.smartlist.tools.LocalEventCounter.LocalEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
    /**
     * The latest Home started. Each call to start replaces these fields, so tests that start twice
     * act on the second one.
     */
    private ActivityController<Home> controller;
    private Home home;

    private final List<ActivityController<Home>> started = new ArrayList<>();
    private final List<Throwable> busErrors = new ArrayList<>();

    @Subscribe
    public void onBusError(SubscriberExceptionEvent event) {
        busErrors.add(event.throwable);
    }

    @After
    public void closeHomesAndCheckNoViewerFailed() {
        for (ActivityController<Home> c : started)
            c.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        // Comparing with an empty list prints any collected throwables when the check fails.
        assertEquals(new ArrayList<Throwable>(), busErrors);
    }

    @Before
    public void emptyStorageAndOpenLaunchGuards() throws Exception {
        TestWait.freeEventBus();
        EventBus.getDefault().register(this);
        // Storage is emptied before Home starts, so each test sees only the content it adds.
        bg(() -> { NewStorage.deleteAll(); return null; });
        // each screen ignores a launch within a second of its last one, and the test clock restarts
        for (Class<?> screen : new Class<?>[]{ListMenuButton.class, SeparateWindowFragment.class,
                AddItemsFragment.class, EditListPropertiesFragment.class}) {
            Field last = screen.getDeclaredField("lastTimeLaunched");
            last.setAccessible(true);
            // The guard fields are static longs, hence the null target. A time far in the past
            // lets the first launch in each test pass.
            last.setLong(null, -10000);
        }
    }

    // --- helpers -----------------------------------------------------------------------------

    /** Starts Home; unless firstLaunch, as on a later launch: no samples, no first-run dialogs. */
    private Home start(boolean firstLaunch) throws Exception {
        if (!firstLaunch) {
            // commit() writes at once, so Home reads the launched flag during setup. The two
            // counted events mark the theme selector and quick settings as already auto-launched,
            // so neither dialog is shown.
            app.getSharedPreferences("UserRetention", Context.MODE_PRIVATE).edit().putBoolean("boolean_already_launched_app", true).commit();
            LocalEventCounter.event(LocalEvent.EVENT_THEME_SELECTOR_LAUNCHED_AUTO, app);
            LocalEventCounter.event(LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, app);
        }
        controller = Robolectric.buildActivity(Home.class).setup();
        started.add(controller);
        home = controller.get();
        idle();
        return home;
    }

    private static SmartItem item(String name) {
        return SmartItem.createInstance_usersText(name);
    }

    private static int add(SmartItem item, SmartContainer container) throws Exception {
        // Runs the storage add through bg and returns the stored id.
        return bg(() -> NewStorage.add(item, container));
    }

    /** Stores a list with the named items in the container. */
    private static SmartItem list(String name, SmartContainer container, String... items) throws Exception {
        // Stores the list first to get its id, then adds each named item into the container of
        // that list, and returns the list read back from storage.
        SmartItem list = SmartItem.createListInstance(name);
        int id = add(list, container);
        for (String i : items)
            bg(() -> { NewStorage.addAll(Arrays.asList(item(i)), new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, id)); return null; });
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
        // Two seconds of looper time cover the one-second launch guard and run pending main-thread
        // work.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tap(View v) {
        idle();
        // Fails on a view that is not shown, since a click on it would not reach the user.
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** The tab's page: 1 Today, 2 Later, 3 More. */
    private View page(int tab) {
        // Pages are the BrowseTabFragments, told apart by their "page" argument.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof BrowseTabFragment && f.requireArguments().getInt("page") == tab)
                return f.getView();
        throw new AssertionError("no page " + tab);
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only shown views are added. The walk still goes into hidden parents, but their children
        // are not shown either, so they are never added.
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
                // A null listName matches only a viewer without a loaded list, the loose items.
                // Otherwise the list's first name line must match. If several match, the last one
                // found wins.
                if (listName == null ? l == null : l != null && listName.equals(l.getNameAsArray2()[0]))
                    found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void tapItem(OneListViewer viewer, String name) {
        FixedGridView grid = viewer.findViewById(R.id.mGridView);
        // Matches the item's full name, and clicks through the grid with a null view, position and
        // id both set to the index.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            SmartItem item = (SmartItem) grid.getAdapter().getItem(i);
            if (item != null && name.equals(item.getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Taps the row of the latest dialog's list that shows the text (or has the index). */
    private void choose(Object text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dialogs can be AppCompat or platform AlertDialogs, and both give a ListView.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows are either menu items or dates. A date row is compared in its two-line format.
            rows.add(row instanceof SmartMenuItem ? ((SmartMenuItem) row).getText(home) : ((SmartDate) row).formatDateInTwoLines_1(home));
            // An Integer argument matches the row index, so choose(0) picks the first row. A
            // String matches the row text.
            if (rows.get(i).equals(text) || text.equals(i)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // The error lists only the rows read so far, which on a miss are all of them.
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
        // On a first launch, Home shows the theme selector and quick settings and stores three
        // sample items in Today.
        start(true);
        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        assertEquals("Today", tabs.getTabAt(0).getText());
        assertEquals("Later", tabs.getTabAt(1).getText());
        assertEquals("More", tabs.getTabAt(2).getText());
        assertTrue(shows(ThemeSelectorDialog.class));
        assertTrue(shows(QuickSettingsDialog.class));
        TestWait.until(() -> viewer(page(1), null).getAllItems().size() == 3);
        assertEquals("White bread,Apples,Bananas", names(viewer(page(1), null).getAllItems()));
        // a viewer whose content is not loaded yet lets storage events pass (the bus check in @After)
        ((ViewGroup) page(1)).addView(new OneListViewer(home));
        add(item("Tea"), SmartTab.TAB_TODAY);
        idle();

        // Starting again as a first launch no longer shows the dialogs, because the first start
        // recorded them.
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
        // LIST mode is the default, with a single column. The toggle switches to GRID and more
        // columns.
        assertEquals(1, grid.getNumColumns());
        tap(home.findViewById(R.id.mToggleView));
        assertEquals(SmartListSettingsActivity.ListViewMode.GRID, SmartListSettingsActivity.getListViewMode(home));
        assertTrue(grid.getNumColumns() > 1);

        // a tap cycles the state: planned -> done, stored
        tapItem(today, "Milk");
        // One tap on Milk moves it from planned to done, and the change is stored.
        TestWait.until(() -> content(SmartTab.TAB_TODAY).get(0).isDone());

        // sort puts the done item last
        TestWait.until(() -> page(1).findViewById(R.id.mSortItems).isEnabled());
        tap(page(1).findViewById(R.id.mSortItems));
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Eggs,Milk"));

        // delete done asks, then deletes the done items shown
        TestWait.until(() -> page(1).findViewById(R.id.mDeleteDoneItems).isEnabled());
        tap(page(1).findViewById(R.id.mDeleteDoneItems));
        TextView confirm = page(1).findViewById(R.id.mConfirmOperation);
        // Delete done asks for confirmation on the page, with a button labelled Delete.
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
        // pause and resume rebuild the tabs, so the viewer is a new instance. Its expanded state
        // was remembered.
        TestWait.until(() -> viewer(page(1), "Party") != viewer && viewer(page(1), "Party").isExpanded());

        // the header opens the list full screen
        tap(viewer(page(1), "Party").findViewById(R.id.mHeader));
        assertTrue(shows(SeparateWindowFragment.class));

        // list menu: move opens the target picker; extract here puts the items loose into Today
        tap(viewer(page(1), "Party").findViewById(R.id.mNormalListMenuButton));
        // Move to… opens the target picker. The menu is opened again for Extract here.
        choose("Move to…");
        assertTrue(shows(MovingItemsFragment.class));
        tap(viewer(page(1), "Party").findViewById(R.id.mNormalListMenuButton));
        choose("Extract here");
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Chips,Cola"));
        // Extracting puts Chips and Cola loose into Today and removes the Party list itself.
        assertNull(bg(() -> NewStorage.findById(party.getId())));
    }

    @Test
    public void aFullScreenListClosedBeforeItsHeaderLoadedStaysClosed() throws Exception {
        list("Party", SmartTab.TAB_TODAY, "Chips");
        start(false);
        OneListViewer viewer = viewer(page(1), "Party");
        // Holding the background tasks keeps the full-screen header from loading. Back is then
        // pressed while the load is pending.
        CountDownLatch gate = TestWait.holdBackgroundTasks();
        tap(viewer.findViewById(R.id.mHeader));
        SeparateWindowFragment window = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof SeparateWindowFragment) window = (SeparateWindowFragment) f;
        tap(window.getView().findViewById(R.id.mHeaderBack));
        assertFalse(window.isAdded());
        gate.countDown();
        TestWait.drainBackgroundTasks();
        // Once the held load finishes, the closed window does not come back.
        assertFalse(shows(SeparateWindowFragment.class));
    }

    @Test
    public void plusOpensAddItemsAndItsLongPressCreatesAList() throws Exception {
        start(false);
        View plus = page(1).findViewById(R.id.mAddButton);
        tap(plus);
        assertTrue(shows(AddItemsFragment.class));

        // The long click is sent directly, and idle lets the menu dialog appear and the event
        // counter record one press.
        plus.performLongClick();
        idle();
        assertEquals(1, LocalEventCounter.getCount(LocalEvent.EVENT_HOME_PLUS_LONG_CLICK, home));
        choose("Create list");
        // Create list stores a list in Today and opens the list editor for it.
        TestWait.until(() -> content(SmartTab.TAB_TODAY).size() == 1 && shows(EditListPropertiesFragment.class));
        assertTrue(content(SmartTab.TAB_TODAY).get(0).isList());
    }

    @Test
    public void laterPlansByDateListsDatesAndProgramsTemplates() throws Exception {
        SmartItem weekly = list("Weekly", SmartSubTab.SUB_TAB_TEMPLATES, "Rice");
        start(false);
        // nothing planned: the empty page offers another date, through the date list
        tap(page(2).findViewById(R.id.mPlanForDayAnotherDate));
        // With nothing planned, the page offers another date. The first row of the date list leads
        // to adding items.
        choose(0);
        assertTrue(shows(AddItemsFragment.class));

        SmartDate dayAfter = new SmartDate(DateTools.getDayAfterTomorrow());
        add(item("Cake"), dayAfter);
        TestWait.until(() -> find(page(2), OneDateViewer.class).size() == 1);
        TextView day = find(page(2), OneDateViewer.class).get(0).findViewById(R.id.mDayOfMonth);
        // The date viewer shows the day of month of the planned date.
        assertEquals("" + dayAfter.getAsCalendar().get(java.util.Calendar.DAY_OF_MONTH), day.getText().toString());

        // a template is programmed for today, and to a date, as a copy with its content
        tap(viewer(page(3), "Weekly").findViewById(R.id.mTemplateListMenuButton));
        choose("Program for today");
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Weekly"));
        // Programming a template for today stores a copy named Weekly that holds Rice.
        TestWait.until(() -> names(content(content(SmartTab.TAB_TODAY).get(0))).equals("Rice"));
        tap(viewer(page(3), "Weekly").findViewById(R.id.mTemplateListMenuButton));
        choose("Program to a date…");
        choose(1);
        // In the date list, row 1 is the day after tomorrow here, since the copy joins Cake there.
        // The template itself keeps its Rice.
        TestWait.until(() -> names(content(dayAfter)).equals("Cake,Weekly"));
        assertEquals("Rice", names(content(weekly)));
    }

    @Test
    public void timeFlowMovesDueContentIntoTodayAndTheArrivedMenuAccepts() throws Exception {
        SmartDate yesterday = new SmartDate(DateTools.getYesterday());
        SmartDate tomorrow = new SmartDate(DateTools.getTomorrow());
        add(item("Bread"), yesterday);
        list("Picnic", yesterday, "Apples");
        add(item("Cake"), tomorrow);
        start(false);

        // At start, content from yesterday moves into Today as two arrived lists and leaves
        // yesterday empty. Content for tomorrow stays.
        TestWait.until(() -> content(SmartTab.TAB_TODAY).size() == 2 && content(yesterday).isEmpty());
        List<SmartItem> arrived = content(SmartTab.TAB_TODAY);
        // Loose items arrive wrapped in a list named "Planned", here holding Bread. A dated list
        // arrives as "Planned: " plus its name, keeping its Apples.
        assertEquals("Planned,Planned: Picnic", names(arrived));
        assertTrue(arrived.get(0).isScheduledArrived && arrived.get(1).isScheduledArrived);
        TestWait.until(() -> names(content(arrived.get(0))).equals("Bread"));
        assertEquals("Apples", names(content(arrived.get(1))));
        assertEquals("Cake", names(content(tomorrow)));

        // accepted as a list, it becomes a normal list; accepted with extraction, its items go loose
        tap(viewer(page(1), "Planned: Picnic").findViewById(R.id.mScheduledArrivedListMenuButton));
        choose("Accept as a list");
        // Accept as a list clears the arrived mark and keeps the list.
        TestWait.until(() -> !bg(() -> NewStorage.findById(arrived.get(1).getId())).isScheduledArrived);
        tap(viewer(page(1), "Planned").findViewById(R.id.mScheduledArrivedListMenuButton));
        choose("Accept: items into Today");
        // Accepting with extraction leaves Bread loose in Today and removes the Planned list.
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Planned: Picnic,Bread"));
    }

    @Test
    public void moreShowsSubTabsCreatesListsThereAndMultiSelectDeletes() throws Exception {
        add(item("Milk"), SmartTab.TAB_TODAY);
        add(item("Eggs"), SmartTab.TAB_TODAY);
        start(false);
        List<OneSubTabViewer> subTabs = find(page(3), OneSubTabViewer.class);
        // The More page holds two sub-tabs, Long-living and Templates, in that order.
        assertEquals(2, subTabs.size());
        assertEquals("Long-living", ((TextView) subTabs.get(0).findViewById(R.id.mSubTabName)).getText().toString());
        assertEquals("Templates", ((TextView) subTabs.get(1).findViewById(R.id.mSubTabName)).getText().toString());

        // only the "create list" row creates a list, not the space around it
        MultiListViewer longLiving = subTabs.get(0).findViewById(R.id.mMultiListViewer);
        TestWait.until(() -> longLiving.findViewById(R.id.mWhatWeAdd) != null);
        // The multi-list viewer has no click listener of its own. The create-list action sits on
        // the row that holds mWhatWeAdd.
        assertFalse(longLiving.hasOnClickListeners());
        tap((View) longLiving.findViewById(R.id.mWhatWeAdd).getParent());
        // The new list is stored in Long-living, and its editor opens.
        TestWait.until(() -> content(SmartSubTab.SUB_TAB_LONG_LIVING).size() == 1 && shows(EditListPropertiesFragment.class));

        // More menu, delete: select, then confirm
        OneListViewer today = viewer(page(1), null);
        tap(page(1).findViewById(R.id.mMore));
        choose("Delete");
        // Delete from the More menu enters selection. Tapping Milk selects it, and the confirm
        // button deletes the selection.
        tapItem(today, "Milk");
        tap(page(1).findViewById(R.id.mConfirmOperation));
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Eggs"));
    }

    @Test
    public void templateItemsAreScheduledFromTheFullScreenTemplate() throws Exception {
        list("Weekly", SmartSubTab.SUB_TAB_TEMPLATES, "Rice", "Tea");
        start(false);
        tap(viewer(page(3), "Weekly").findViewById(R.id.mHeader));
        View window = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof SeparateWindowFragment)
                window = f.getView();
        OneListViewer template = viewer(window, "Weekly");
        // The full-screen template shows a hint for scheduling once its two items are loaded.
        TestWait.until(() -> template.getAllItems().size() == 2);
        assertTrue(window.findViewById(R.id.mScheduleHint).isShown());
        // Tapping Tea selects it, so only Tea goes into the scheduled copy.
        tapItem(template, "Tea");
        tap(window.findViewById(R.id.mScheduleForToday));
        choose("Add as a list");
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("Weekly"));
        TestWait.until(() -> names(content(content(SmartTab.TAB_TODAY).get(0))).equals("Tea"));
        // Scheduling closes the full-screen window.
        assertFalse(shows(SeparateWindowFragment.class));
    }

    @Test
    public void changeOrderPutsTheSelectionFirstInSelectionOrder() throws Exception {
        for (String name : new String[]{"A", "B", "C", "D"})
            add(item(name), SmartTab.TAB_TODAY);
        start(false);
        OneListViewer today = viewer(page(1), null);
        TestWait.until(() -> today.getAllItems().size() == 4);
        tap(page(1).findViewById(R.id.mMore));
        choose("Change order");
        tapItem(today, "C");
        tapItem(today, "A");
        tapItem(today, "D");
        // Selection order is C, A, D. The second tap on D takes it out again, leaving C then A.
        tapItem(today, "D");  // a second tap takes it out again
        // A is stored first, so get(0) is A. Being the second selection, it has
        // changeOrderPosition 1.
        assertEquals(1, today.getItemMultiSelectInfo(content(SmartTab.TAB_TODAY).get(0).getId()).changeOrderPosition);
        tap(page(1).findViewById(R.id.mConfirmOperation));
        // Selected items go first in selection order, and the rest keep their order after them:
        // C,A,B,D.
        TestWait.until(() -> names(content(SmartTab.TAB_TODAY)).equals("C,A,B,D"));
    }

    @Test
    public void sideMenuOpensScreensAndThemeChangeRecreatesHome() throws Exception {
        start(false);
        // The side menu button is the first child of the tab layout's parent.
        View menuButton = ((ViewGroup) home.findViewById(R.id.mTabLayout).getParent()).getChildAt(0);
        // Each pair holds a menu entry and the expected "Tab" extra. -1 stands for Settings, which
        // carries no Tab extra, so the default of getIntExtra is returned. About, More apps and
        // Feedback open AboutBox on tabs 2, 1 and 0.
        int[][] entries = {{R.id.mSettings, -1}, {R.id.mAbout, 2}, {R.id.mMoreApps, 1}, {R.id.mFeedBack, 0}};
        for (int[] entry : entries) {
            tap(menuButton);
            HomeMenuDialogFragment menu = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof HomeMenuDialogFragment)
                    menu = (HomeMenuDialogFragment) f;
            tap(menu.getView().findViewById(entry[0]));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(entry[1] < 0 ? SmartListSettingsActivity.class.getName() : AboutBox.class.getName(), started.getComponent().getClassName());
            assertEquals(entry[1], started.getIntExtra("Tab", -1));
            // The menu closes after each entry, so the next loop opens it again.
            assertFalse(shows(HomeMenuDialogFragment.class));
        }

        ThemeSelectorDialog.launch(home);
        idle();
        Home before = home;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ThemeSelectorDialog)
                tap(f.getView().findViewById(R.id.mRed));
        assertEquals(AppColorTheme.RED, SmartListSettingsActivity.getColorTheme(home));
        // Choosing red stores the theme and finishes the current Home to recreate it.
        assertTrue(before.isFinishing() || before.isDestroyed());
        TypedValue primary = new TypedValue();
        // A new Home started after the change resolves colorPrimary to the red design color.
        start(false).getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(home.getResources().getColor(R.color.app_design_red), primary.data);
    }
}
