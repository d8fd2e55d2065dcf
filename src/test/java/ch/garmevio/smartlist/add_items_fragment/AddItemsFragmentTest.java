/*
 * Tests the screen for adding items to a container, either the Today tab or a list, through the
 * add-items fragment hosted in a plain activity. open() stores the container's starting content on
 * a separate thread, launches the fragment and waits for its title. The tests then type into the
 * search field, click rows, plus and minus buttons and long-tap menu entries, and read the visible
 * rows back, a trailing "+" marking an added item. Custom products are checked in users.json, and
 * the container's stored content is checked after leaving or pausing.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.app.Dialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_item_properties.EditItemPropertiesFragment;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddItemsFragmentTest {

    /**
     * Kept so a test can pause and resume the host activity.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private AddItemsFragment fragment;

    // --- helpers -----------------------------------------------------------------------------

    private static <T> T inBackground(Callable<T> work) throws Exception {
        // Runs the work on a new thread and blocks until it ends; exceptions come back wrapped in
        // an ExecutionException.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    private void open(SmartContainer container, SmartItem... content) throws Exception {
        SmartContainerDescription desc = new SmartContainerDescription(container);
        // The starting content replaces whatever the container held from an earlier test.
        inBackground(() -> { NewStorage.replaceContainerContent(desc, new ArrayList<>(Arrays.asList(content))); return null; });
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        allowLaunch(AddItemsFragment.class);
        AddItemsFragment.launch(activity, container);
        shadowOf(getMainLooper()).idle();
        // The launched fragment is expected first in the host's fragment list.
        fragment = (AddItemsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // content and path load one after the other: once the title names the path, the content is there
        TestWait.until(() -> !text(R.id.mTopText).endsWith("to "));
    }

    // launch() ignores a call within a second of the last one, and the test clock restarts
    private static void allowLaunch(Class<?> screen) throws Exception {
        Field last = screen.getDeclaredField("lastTimeLaunched");
        last.setAccessible(true);
        // Two seconds before now, so a launch right away is past the one-second window even when
        // the clock has just restarted near zero: at 100 ms the field becomes -1900.
        last.setLong(null, SystemClock.elapsedRealtime() - 2000);
    }

    private <V extends View> V view(int id) {
        // Looked up in the fragment's own view, not the activity's.
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String s) {
        ((TextView) view(R.id.mEditText)).setText(s);
        // Idling runs whatever the text change posted to the main looper, so the rows read next
        // are current.
        shadowOf(getMainLooper()).idle();
    }

    private int tab() {
        // Pager index: 0 Tags, 1 Search, 2 Custom, 3 Added, the tab order the first test checks.
        return ((ViewPager) view(R.id.mViewPager)).getCurrentItem();
    }

    // the rows the current tab's list shows, "+" marks an added one
    private List<String> rows(int listId) {
        ListView list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ItemInListView item = (ItemInListView) list.getAdapter().getItem(i);
            rows.add(item.getSmartItem().getNameFormatOneLine() + (item.isAdded() ? "+" : ""));
        }
        return rows;
    }

    private View row(int listId, int position) {
        ListView list = view(listId);
        // A new row view built for the position, not the one on screen; clicks on its children go
        // to whatever listeners the adapter set while building it.
        return list.getAdapter().getView(position, null, list);
    }

    private void click(int listId, int position, int childId) {
        row(listId, position).findViewById(childId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String quantity(int listId, int position) {
        TextView q = row(listId, position).findViewById(R.id.mQuantityValue);
        // A hidden quantity field reads as empty, so "" means no count or amount is shown.
        return q.getVisibility() == View.VISIBLE ? q.getText().toString() : "";
    }

    private List<Button> tagButtons() {
        // The tag viewer's first child is the container holding one button per visible tag.
        ViewGroup flexbox = (ViewGroup) ((ViewGroup) view(R.id.mProductTagsViewer)).getChildAt(0);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < flexbox.getChildCount(); i++)
            buttons.add((Button) flexbox.getChildAt(i));
        return buttons;
    }

    private Button tagButton(String name) {
        for (Button b : tagButtons())
            if (b.getText().toString().equals(name)) return b;
        throw new AssertionError("no tag " + name);
    }

    // picks the entry of the open long-tap menu whose text starts with the given words
    private void menu(String entry) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SmartMenuItem) list.getAdapter().getItem(i)).getText(activity).startsWith(entry)) {
                // Each entry is a SmartMenuItem whose text is resolved with the activity.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * The newest child fragment of the add-items fragment, which is where the long-tap menus open
     * the product editor.
     */
    private EditTemplateFragment templateEditor() {
        List<Fragment> shown = fragment.getChildFragmentManager().getFragments();
        return (EditTemplateFragment) shown.get(shown.size() - 1);
    }

    private String inEditor(Fragment editor, int id) {
        return ((TextView) editor.getView().findViewById(id)).getText().toString();
    }

    private void selectTab(int position) {
        ((TabLayout) view(R.id.mTabLayout)).getTabAt(position).select();
        shadowOf(getMainLooper()).idle();
    }

    private static String usersJson() {
        return Tools.readStringFromLocalFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "users.json"));
    }

    /**
     * Reads the container from storage as "name count" strings in stored order, such as "Juice 2".
     */
    private List<String> stored(SmartContainer container) throws Exception {
        List<String> names = new ArrayList<>();
        for (SmartItem i : inBackground(() -> NewStorage.getContainerContent(new SmartContainerDescription(container))))
            names.add(i.getNameFormatOneLine() + " " + i.count);
        return names;
    }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    public void opensForTodayAndForAList_tagsFollowTheDietSettings() throws Exception {
        // Committed before open() so the fragment sees the diet setting when it builds the tag
        // grid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("key_vegetarian_food_only", true).commit();
        open(SmartTab.TAB_TODAY);

        assertEquals("Add items to Today", text(R.id.mTopText));
        TabLayout tabs = view(R.id.mTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Tags", "Search", "Custom", "Added"), titles);
        assertEquals(0, tab());
        // 23 visible tags less meat, fish and seafood
        assertEquals(20, tagButtons().size());
        assertEquals("Fruits", tagButtons().get(7).getText().toString());

        SmartItem list = SmartItem.createListInstance("Party");
        // NewStorage.add returns the new list's id, which is set on the item before it is opened
        // as a container.
        list.setId(inBackground(() -> NewStorage.add(list, SmartTab.TAB_TODAY)));
        open(list);
        // A list opened as a container is named with its path below Today.
        assertEquals("Add items to Today / Party", text(R.id.mTopText));
    }

    @Test
    public void tagTapSearches_typingFilters_rowTapAddsAndRemoves() throws Exception {
        // Fruit salad is already stored, so a search that finds it later shows it as added.
        open(SmartTab.TAB_TODAY, SmartItem.createInstance_usersText("Fruit salad"));

        tagButton("Fruits").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Fruits", text(R.id.mEditText));
        // A tag tap copies the tag name into the search field and switches to the Search tab.
        assertEquals(1, tab());
        // the typed text is offered as a new custom item, then the products of the tag
        assertEquals(Arrays.asList("Fruits", "Raspberries"), rows(R.id.mListView_All).subList(0, 2));
        assertEquals("New custom item", ((TextView) row(R.id.mListView_All, 0).findViewById(R.id.mName2)).getText().toString());

        type("fruit");
        // Matching ignores case: "fruit" finds the stored Fruit salad, marked added, and products
        // such as Apples follow.
        assertEquals(Arrays.asList("fruit", "Fruit salad+"), rows(R.id.mListView_All).subList(0, 2));
        assertTrue(rows(R.id.mListView_All).contains("Apples"));

        type("Juice");
        assertEquals("Juice", rows(R.id.mListView_All).get(0));
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        assertEquals("Juice+", rows(R.id.mListView_All).get(0));
        // An added row shows its check mark; after the second tap the row is back to not added and
        // its plus button is hidden.
        assertEquals(View.VISIBLE, row(R.id.mListView_All, 0).findViewById(R.id.mChecked).getVisibility());
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        assertEquals("Juice", rows(R.id.mListView_All).get(0));
        assertEquals(View.GONE, row(R.id.mListView_All, 0).findViewById(R.id.mPlus).getVisibility());
    }

    @Test
    public void plusAndMinusStepTheCount_orTheAmountOfAProductWithAUnit() throws Exception {
        open(SmartTab.TAB_TODAY);
        type("Juice");
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        // Just added, the item has no count, so no quantity is shown.
        assertEquals("", quantity(R.id.mListView_All, 0));
        click(R.id.mListView_All, 0, R.id.mPlus); // from none to 2
        assertEquals("2", quantity(R.id.mListView_All, 0));
        click(R.id.mListView_All, 0, R.id.mPlus);
        click(R.id.mListView_All, 0, R.id.mMinus);
        click(R.id.mListView_All, 0, R.id.mMinus);
        // From 2, plus gives 3 and two minuses give 1.
        assertEquals("1", quantity(R.id.mListView_All, 0));
        ((ItemInListView) ((ListView) view(R.id.mListView_All)).getAdapter().getItem(0)).getSmartItem().count = 100;
        // A count of 100 is a ceiling: plus leaves it unchanged.
        click(R.id.mListView_All, 0, R.id.mPlus);
        assertEquals("100", quantity(R.id.mListView_All, 0));

        // apples are weighed: with no count, +/- step the amount by 0.1, not below 0
        type("Apples");
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        click(R.id.mListView_All, 0, R.id.mPlus);
        click(R.id.mListView_All, 0, R.id.mPlus);
        assertEquals("0.2 lb", quantity(R.id.mListView_All, 0));
        click(R.id.mListView_All, 0, R.id.mMinus);
        click(R.id.mListView_All, 0, R.id.mMinus);
        click(R.id.mListView_All, 0, R.id.mMinus);
        // Three minuses from 0.2 lb go to 0.1, 0, 0: the amount stops at zero and the empty
        // quantity is hidden again.
        assertEquals("", quantity(R.id.mListView_All, 0));
        SmartItem apples = ((ItemInListView) ((ListView) view(R.id.mListView_All)).getAdapter().getItem(0)).getSmartItem();
        assertEquals(0.0, apples.quantityValue, 1e-9);
        apples.count = 3;
        apples.quantityValue = 0.5;
        click(R.id.mListView_All, 0, R.id.mPlus); // with a count, the count moves
        // The count goes from 3 to 4 while the amount stays 0.5, shown as count times amount on
        // two lines.
        assertEquals("4 x\n0.5 lb", quantity(R.id.mListView_All, 0));
    }

    @Test
    public void quickAddTakesTheFirstRow_refusesDuplicatesAndBlankNames() throws Exception {
        open(SmartTab.TAB_TODAY);
        type("Cheddar sticks");
        // Quick add takes the first row, here the typed text, clears the field and shows the Added
        // tab.
        view(R.id.mAddQuick).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", text(R.id.mEditText));
        assertEquals(3, tab());
        assertEquals(Collections.singletonList("Cheddar sticks+"), rows(R.id.mListView_Added));
        assertEquals("Done", text(R.id.mDone));

        type("Cheddar sticks");
        ((EditText) view(R.id.mEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's Done action adds like the quick-add button, and an item already added
        // brings up the duplicate message box instead.
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("This item is already in the list.", ((TextView) box.findViewById(R.id.mMessage)).getText().toString());

        type("   ");
        view(R.id.mAddQuick).performClick();
        // A name of spaces only counts as blank and brings up a toast.
        assertEquals("Type the name of an item first.", ShadowToast.getTextOfLatestToast());

        // a long press adds and opens the item editor; its Save comes back into the row
        type("Tea");
        // The item editor has its own one-second launch guard, which needs resetting too.
        allowLaunch(EditItemPropertiesFragment.class);
        view(R.id.mAddQuick).performLongClick();
        shadowOf(getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The item editor is added to the activity's fragments, not to the add-items fragment's
        // children, and is the newest there.
        Fragment editor = shown.get(shown.size() - 1);
        assertTrue(editor instanceof EditItemPropertiesFragment);
        assertEquals("Tea", inEditor(editor, R.id.mName1));
        ((EditText) editor.getView().findViewById(R.id.mName2)).setText("green");
        editor.getView().findViewById(R.id.mSave).performClick();
        shadowOf(getMainLooper()).idle();
        // The second name line is joined to the first with " - " in the one-line form.
        assertEquals(Arrays.asList("Cheddar sticks+", "Tea - green+"), rows(R.id.mListView_Added));
    }

    @Test
    public void longTapMenusDoWhatTheyOffer() throws Exception {
        open(SmartTab.TAB_TODAY, SmartItem.createInstance_usersText("Paper cups"));

        tagButton("Drinks").performLongClick();
        menu("Add \"Drinks\" as an item");
        selectTab(3);
        // The tag becomes an item added after the one already stored.
        assertEquals(Arrays.asList("Paper cups+", "Drinks+"), rows(R.id.mListView_Added));

        // an added free-text item becomes a custom product, which can be edited and deleted
        row(R.id.mListView_Added, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Save \"Paper cups\" as a custom product");
        // The product is already in users.json when the menu click returns, so no wait is needed
        // here.
        assertTrue(usersJson().contains("Paper cups"));
        SmartItem cups = ((ItemInListView) ((ListView) view(R.id.mListView_Added)).getAdapter().getItem(0)).getSmartItem();
        assertTrue(cups.getProductId().startsWith("user_product"));
        row(R.id.mListView_Added, 0).findViewById(R.id.mClickableArea).performLongClick();
        // The text stops before the closing quote, so the prefix matches whatever follows the name
        // in the entry.
        menu("Edit \"Paper cups");
        assertEquals("Edit product", inEditor(templateEditor(), R.id.mHeaderFirst));
        templateEditor().dismiss();
        row(R.id.mListView_Added, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Delete this custom product");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the deletion rewrites users.json later, so the check polls until the name is
        // gone.
        TestWait.until(() -> !usersJson().contains("Paper cups"));

        type("Tea");
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        // For a product row the long-tap menu offers to add it, and to remove it once it is added.
        menu("Add \"Tea\"");
        assertEquals("Tea+", rows(R.id.mListView_All).get(0));
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Remove \"Tea\"");
        assertEquals("Tea", rows(R.id.mListView_All).get(0));
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Add with modification");
        assertEquals("New product from an existing one", inEditor(templateEditor(), R.id.mHeaderFirst));
        templateEditor().dismiss();

        type("Birthday candles");
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        // A typed name with no matching product offers to create one, with the editor's first name
        // line prefilled.
        menu("Add as a new custom product");
        assertEquals("Birthday candles", inEditor(templateEditor(), R.id.mName1));
    }

    @Test
    public void templateEditorCreatesCopiesAndEditsProducts() throws Exception {
        open(SmartTab.TAB_TODAY);

        // create: saved as a template, the new product's item is added
        type("Oat drink");
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Add as a new custom product");
        EditTemplateFragment editor = templateEditor();
        assertEquals("New product", inEditor(editor, R.id.mHeaderFirst));
        ((EditText) editor.getView().findViewById(R.id.mName2)).setText("barista");
        editor.getView().findViewById(R.id.mSave).performClick();
        shadowOf(getMainLooper()).idle();
        // users.json keeps both name lines in one JSON string with the line break written as the
        // two-character escape backslash-n, which is what this Java literal matches.
        assertTrue(usersJson().contains("Oat drink\\nbarista"));
        // the product's name has two lines, so the typed text is still offered first
        assertEquals(Arrays.asList("Oat drink", "Oat drink - barista+"), rows(R.id.mListView_All).subList(0, 2));

        // not saved as a template: a free-text item
        type("Rice cakes");
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Add as a new custom product");
        editor = templateEditor();
        ((CheckBox) editor.getView().findViewById(R.id.mSaveAsTemplate)).setChecked(false);
        ((EditText) editor.getView().findViewById(R.id.mName2)).setText("salted");
        editor.getView().findViewById(R.id.mSave).performClick();
        shadowOf(getMainLooper()).idle();
        // With save-as-template unchecked nothing reaches users.json, yet the item is still added
        // as free text.
        assertFalse(usersJson().contains("Rice cakes"));
        type("Rice cakes");
        assertEquals(Arrays.asList("Rice cakes", "Rice cakes - salted+"), rows(R.id.mListView_All).subList(0, 2));

        // copy and modify: a new product with the tags of the old one
        type("Tea");
        row(R.id.mListView_All, 0).findViewById(R.id.mClickableArea).performLongClick();
        menu("Add with modification");
        editor = templateEditor();
        assertEquals("Tea", inEditor(editor, R.id.mHeaderSecond));
        ((EditText) editor.getView().findViewById(R.id.mName2)).setText("mint");
        editor.getView().findViewById(R.id.mSave).performClick();
        shadowOf(getMainLooper()).idle();
        // (?s) lets the dot cross line breaks; the pattern matches a literal backslash-n between
        // Tea and mint, then Tea's drinks tag carried over somewhere after it.
        assertTrue(usersJson().matches("(?s).*Tea\\\\nmint.*drinks.*"));
        type("Tea");
        assertEquals(Arrays.asList("Tea", "Tea - mint+"), rows(R.id.mListView_All).subList(0, 2));

        // edit: overwrites the product, adds nothing
        row(R.id.mListView_All, 1).findViewById(R.id.mClickableArea).performLongClick();
        // Row 1 is Tea - mint, the product just made; Edit opens the editor on it.
        menu("Edit");
        editor = templateEditor();
        // Save-as-template is hidden when editing an existing product.
        assertEquals(View.GONE, editor.getView().findViewById(R.id.mSaveAsTemplate).getVisibility());
        ((EditText) editor.getView().findViewById(R.id.mName2)).setText("peppermint");
        editor.getView().findViewById(R.id.mSave).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(usersJson().contains("Tea\\npeppermint"));
        // The product is overwritten in place: the old second line is gone.
        assertFalse(usersJson().contains("Tea\\nmint"));
        type("Tea");
        assertEquals(Arrays.asList("Tea", "Tea - peppermint+"), rows(R.id.mListView_All).subList(0, 2));
    }

    @Test
    public void leavingWritesTheChosenItemsOverTheContainer() throws Exception {
        open(SmartTab.TAB_TODAY, SmartItem.createInstance_usersText("Old note"));
        selectTab(3);
        click(R.id.mListView_Added, 0, R.id.mClickableArea); // removed
        type("Juice");
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        click(R.id.mListView_All, 0, R.id.mPlus);
        type("Bagels");
        // Bagels is quick-added with no count, which is stored as 0.
        view(R.id.mAddQuick).performClick();

        view(R.id.mDone).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        // Leaving replaces the container's content with the added items in their order, so the
        // removed Old note is gone; the write finishes later, hence the poll.
        TestWait.until(() -> stored(SmartTab.TAB_TODAY).equals(Arrays.asList("Juice 2", "Bagels 0")));
    }

    @Test
    public void aPauseWritesTheContentAsItWasWhenPaused() throws Exception {
        open(SmartTab.TAB_TODAY, SmartItem.createInstance_usersText("Old note"));
        // the write waits in the background queue while the user goes on
        CountDownLatch gate = TestWait.holdBackgroundTasks();
        // The pause queues a write of the content as it is now, only Old note, behind the held
        // task; resume lets editing go on meanwhile.
        controller.pause().resume();
        type("Juice");
        click(R.id.mListView_All, 0, R.id.mClickableArea);
        gate.countDown();
        TestWait.drainBackgroundTasks();
        // Juice, added after the pause, is not in what was written.
        assertEquals(Collections.singletonList("Old note 0"), stored(SmartTab.TAB_TODAY));
    }
}
