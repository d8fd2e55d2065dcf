/*
 * Drives the move/copy picker and the copy menu under Robolectric against the app's storage, using
 * the EditFixture helpers to launch screens, add items and read them back through bg. Each picker
 * test places items in Today, tomorrow or the day after and opens MovingItemsFragment. It turns
 * the picker's rows into compact text with rows(), picks a target with select() and checks the
 * stored contents with names(). One test calls MovingItemsOperationsManager.getAvailable directly,
 * and the last renders a single SmartMenuAdapter row.
 */
package ch.garmevio.smartlist.moving_items_fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_item_properties.EditItemPropertiesFragment;
import ch.garmevio.smartlist.moving_items_fragment.operations.ItemLocationOperation;
import ch.garmevio.smartlist.moving_items_fragment.operations.Operation_CopyTo;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;
import ch.garmevio.smartlist.tools.DateTools;

import static ch.garmevio.smartlist.EditFixture.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MovingItemsTest {

    /**
     * Both constants are built once when the class loads, so TOMORROW takes its day from
     * DateTools.getTomorrow() at that moment.
     */
    private static final SmartContainerDescription TODAY = new SmartContainerDescription(SmartTab.TAB_TODAY);
    private static final SmartContainerDescription TOMORROW = new SmartContainerDescription(new SmartDate(DateTools.getTomorrow()));

    /**
     * Joins a container's item names with ", " in storage order and reads them through bg; an
     * empty container gives "", as checked for TOMORROW after the move.
     */
    private static String names(SmartContainerDescription container) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (SmartItem item : bg(() -> NewStorage.getContainerContent(container)))
            sb.append(sb.length() > 0 ? ", " : "").append(item.getName());
        return sb.toString();
    }

    private static MovingItemsFragment picker(AppCompatActivity activity) throws Exception {
        // Waits until the list has at least one row, because rows() and select() only see children
        // that are already laid out.
        MovingItemsFragment f = shown(activity, MovingItemsFragment.class);
        TestWait.until(() -> ((SmartContainerListView) view(f, R.id.mSmartContainerListView)).getChildCount() > 0);
        return f;
    }

    /** Each row as the user sees it: its name ("date" for a day), + when picking it selects it, * when marked current. */
    private static String rows(MovingItemsFragment f) {
        SmartContainerListView list = view(f, R.id.mSmartContainerListView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            SmartContainerDescription d = (SmartContainerDescription) row.getTag();
            // Clicking is the probe. A pickable row becomes the selection, while an unpickable one
            // leaves the previous selection in place, so only pickable rows get "+". The selection
            // left afterwards is the last pickable row, which select() then overrides.
            row.performClick();
            sb.append(i > 0 ? " " : "")
                    .append(d.getContainerType() == SmartContainer.CONTAINER_TYPE_DATE ? "date" : ((TextView) row.findViewById(R.id.mText1)).getText())
                    .append(SmartContainerDescription.equals(d, list.getSelection()) ? "+" : "")
                    .append(row.findViewById(R.id.mIsCurrentIcon).isShown() ? "*" : "");
        }
        return sb.toString();
    }

    private static void select(MovingItemsFragment f, SmartContainerDescription target) {
        SmartContainerListView list = view(f, R.id.mSmartContainerListView);
        // Clicks every row whose tag equals the target. If the target is absent or unpickable, the
        // selection stays elsewhere and the assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++)
            if (SmartContainerDescription.equals((SmartContainerDescription) list.getChildAt(i).getTag(), target))
                list.getChildAt(i).performClick();
        assertEquals(target.encodeAsString(), list.getSelection().encodeAsString());
    }

    @Test
    public void moveAnItemFromItsPropertiesIntoAListOfAnotherDay() throws Exception {
        AppCompatActivity activity = start();
        SmartContainerDescription dayAfter = new SmartContainerDescription(new SmartDate(DateTools.getDayAfterTomorrow()));
        int bread = add(SmartItem.createInstance_usersText("Bread"), TOMORROW);
        SmartContainerDescription party = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, add(SmartItem.createListInstance("Party"), dayAfter));
        add(SmartItem.createInstance_usersText("Candles"), party);

        pastLaunchGuard();
        EditItemPropertiesFragment.launch_editInDBInstance(activity, bread);
        EditItemPropertiesFragment properties = shown(activity, EditItemPropertiesFragment.class);
        // Bread sits on tomorrow, which the properties show under Later, so text starting with
        // "Later" means the fragment has loaded the item.
        TestWait.until(() -> text(view(properties, R.id.mCurrentContainer)).startsWith("Later"));
        view(properties, R.id.mMove).performClick();
        // For an item on a day, the move menu offers four entries, and "Change date" opens the
        // picker.
        assertEquals("Move to Today | Change date… | Move item to Long-living | Move to Templates...",
                text(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
        pick("Change date");

        // the picker is rooted at Later; the item's own day is marked and can't be picked
        MovingItemsFragment f = picker(activity);
        // Trace: "Later" heads the picker without "+" and tomorrow shows as "date*" because it is
        // Bread's own day. The day after is "date+" and its list follows as "Party+", then the
        // further days.
        assertEquals("Later date* date+ Party+ date+ date+ date+ date+", rows(f));
        select(f, party);
        view(f, R.id.mMove).performClick();
        // Bread is appended after the existing Candles, and tomorrow is left empty.
        TestWait.until(() -> names(party).equals("Candles, Bread"));
        assertEquals("", names(TOMORROW));
    }

    @Test
    public void thePickerOffersOnlyTheContainersThatMayTakeTheItems() throws Exception {
        AppCompatActivity activity = start();
        int partyId = add(SmartItem.createListInstance("Party"), TODAY);
        SmartContainerDescription party = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, partyId);
        add(SmartItem.createInstance_usersText("Candles"), party);
        int bread = add(SmartItem.createInstance_usersText("Bread"), TOMORROW);
        int games = add(SmartItem.createListInstance("Games"), TOMORROW);

        // a list goes to Today, a day or a sub-tab, never into another list
        MovingItemsFragment.launch(activity, partyId, null, MovingItemsFragment.MoveCopyOperation.MOVE);
        MovingItemsFragment f = picker(activity);
        assertEquals("Today* Later date+ date+ date+ date+ date+ date+ More Long-living+ Templates+", rows(f));
        view(f, R.id.mCancel).performClick();

        // a plain item goes to Today, a day or a list
        MovingItemsFragment.launch(activity, bread, null, MovingItemsFragment.MoveCopyOperation.COPY);
        MovingItemsFragment g = picker(activity);
        assertEquals("Today+ Party+ Later date* Games+ date+ date+ date+ date+ date+ More Long-living Templates", rows(g));
        view(g, R.id.mCancel).performClick();

        // extracting a list: its plain items may go to another list, not back into itself
        MovingItemsFragment.launch(activity, partyId, null, MovingItemsFragment.MoveCopyOperation.EXTRACT_LIST);
        MovingItemsFragment h = picker(activity);
        assertEquals("Today+ Party* Later date+ Games+ date+ date+ date+ date+ date+ More Long-living Templates", rows(h));
        select(h, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, games));
        view(h, R.id.mExtract).performClick();
        TestWait.until(() -> names(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, games)).equals("Candles"));
        // After the extraction, Candles sits in Games and the emptied Party is gone from storage,
        // so stored returns null.
        TestWait.until(() -> stored(partyId) == null);
    }

    @Test
    public void copyingAListCopiesItsContent() throws Exception {
        AppCompatActivity activity = start();
        int partyId = add(SmartItem.createListInstance("Party"), TODAY);
        SmartContainerDescription party = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, partyId);
        add(SmartItem.createInstance_usersText("Candles"), party);
        add(SmartItem.createInstance_usersText("Balloons"), party);

        // Asks for the copy entries of a list currently in Today: the first opens the date picker,
        // and the second copies straight into Long-living.
        List<ItemLocationOperation> copies = MovingItemsOperationsManager.getAvailable(activity, stored(partyId),
                SmartTab.TAB_TODAY, SmartTab.TAB_TODAY, MovingItemsOperationsManager.MenuType.MENU_COPY);
        assertEquals("Copy to date…", copies.get(0).getText(activity));
        assertEquals("Copy list to Long-living", copies.get(1).getText(activity));
        copies.get(1).execute();

        SmartContainerDescription longLiving = new SmartContainerDescription(SmartSubTab.SUB_TAB_LONG_LIVING);
        TestWait.until(() -> names(longLiving).equals("Party"));
        // The first item of Long-living is the copied Party, and its id becomes a list description
        // so its content can be read.
        SmartContainerDescription copy = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, bg(() -> NewStorage.getContainerContent(longLiving)).get(0).getId());
        TestWait.until(() -> names(copy).equals("Candles, Balloons"));
        // Copying leaves the source list and its order unchanged.
        assertEquals("Candles, Balloons", names(party));
    }

    @Test
    public void aCopyEntryWithoutADestinationShowsItsTextWithoutAnIcon() throws Exception {
        AppCompatActivity activity = start();
        SmartItem milk = SmartItem.createInstance_usersText("Milk");
        // A CopyTo operation built with a null destination shows the generic "Copy to…" text and
        // hides its icon.
        SmartMenuAdapter menu = new SmartMenuAdapter(activity, Collections.singletonList(new Operation_CopyTo(activity, milk, SmartTab.TAB_TODAY, null)));
        View row = menu.getView(0, null, null);
        assertEquals("Copy to…", text(row));
        assertEquals(View.GONE, row.findViewById(R.id.mIcon).getVisibility());
    }
}
