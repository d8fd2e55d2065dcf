/*
 * Robolectric tests for two help features. The first covers the hints shown when an item's state
 * changes: tapping cycles the state, saves it, and shows a toast for each state at most five
 * times, with counts kept in preferences. The same test checks that a tile in each list view mode
 * shows the item and its state icon. The second test checks that the first-launch sample content
 * is created once, with its lists, items and comments. Storage work goes through bg and is polled
 * with TestWait.until.
 */
package ch.garmevio.smartlist.help;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_room.SmartItemGridAdapter;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static ch.garmevio.smartlist.data_room.StorageTest.bg;
import static ch.garmevio.smartlist.data_room.StorageTest.load;
import static ch.garmevio.smartlist.data_room.StorageTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * The application context, used for resources, preferences and toasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingAnItemCyclesItsStateSavesItAndHintsAtMostFiveTimes() throws Exception {
        // ItemStateHints is a singleton, and mCountersLoaded is private, so reflection is needed
        // to reset it.
        Field loaded = ItemStateHints.class.getDeclaredField("mCountersLoaded");
        loaded.setAccessible(true);
        loaded.set(ItemStateHints.INSTANCE, false); // the counters come from this test's fresh preferences
        int[] id = {0};
        // The callback stores the new id in a one-element array. The product "milk" is shown as
        // "Milk" on the tile below.
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createInstance_fromProduct("milk"), new SmartContainerDescription(SmartTab.TAB_TODAY), i -> id[0] = i);
        TestWait.until(() -> id[0] > 0);
        SmartItem item = bg(() -> NewStorage.findById(id[0]));
        // Expected stored state after each tap: Planned goes to Completed, then to Impossible now,
        // then back to Planned. Only the first two taps bring a hint, so the null entry skips the
        // toast check.
        String[] states = {"Completed", "Impossible now", "Planned"};
        String[] hints = {context.getString(R.string.item_state_hint_marked_completed), context.getString(R.string.item_state_hint_marked_impossible), null};
        for (int tap = 0; tap < 3; tap++) {
            // what a tap on a tile does (OneListViewer)
            item.switchState();
            ItemStateHints.INSTANCE.showToastAboutNewItemState(item, context);
            AsyncHelper_SaveMoveCopy.saveExistingItem(item);
            String state = states[tap];
            // The save runs in the background, so the stored state is polled rather than read
            // once.
            TestWait.until(() -> state.equals(bg(() -> NewStorage.findById(id[0])).getStateAsString().toString()));
            if (hints[tap] != null) assertEquals(hints[tap], ShadowToast.getTextOfLatestToast());
        }
        // Three taps gave two toasts, because returning to Planned shows none.
        assertEquals(2, ShadowToast.shownToastCount());
        item.setDone(true);
        for (int i = 0; i < 9; i++) ItemStateHints.INSTANCE.showToastAboutNewItemState(item, context);
        // Nine more Completed calls add only four toasts, 2 + 4 = 6. The Completed counter stops
        // at 5: one from the loop plus these four.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(5, context.getSharedPreferences("ItemStateHints_Preferences", Context.MODE_PRIVATE).getInt("Completed", 0));

        // the tile shows the state; the extra last cell offers to add items
        for (SmartListSettingsActivity.ListViewMode mode : SmartListSettingsActivity.ListViewMode.values()) {
            SmartListSettingsActivity.setItemsShowMode(context, mode);
            // One item gives an adapter whose position 1 is the extra add cell. The tile is passed
            // back as convertView for that cell.
            SmartItemGridAdapter adapter = new SmartItemGridAdapter(context, 0, Collections.singletonList(item), null);
            View tile = adapter.getView(0, null, null);
            // GRID mode uses the square tile layout, and every other mode the long one.
            assertNotNull(tile.findViewById(mode == SmartListSettingsActivity.ListViewMode.GRID ? R.id.isSquareVersion : R.id.isLongVersion));
            assertEquals("Milk", ((TextView) tile.findViewById(R.id.mName1)).getText().toString());
            assertEquals(R.drawable.smart_item_state_completed, shadowOf(((android.widget.ImageView) tile.findViewById(R.id.mStateIcon)).getDrawable()).getCreatedFromResId());
            View add = adapter.getView(1, tile, null);
            assertEquals(View.VISIBLE, add.findViewById(R.id.mAddMoreText).getVisibility());
        }
    }

    @Test
    public void firstLaunchCreatesTheSampleContentOnce() throws Exception {
        // Starts from empty storage, so that all content counted below is sample content.
        bg(() -> { NewStorage.deleteAll(); return null; });
        SmartContainerDescription today = new SmartContainerDescription(SmartTab.TAB_TODAY);
        SmartContainerDescription longLiving = new SmartContainerDescription(SmartSubTab.SUB_TAB_LONG_LIVING);
        SmartContainerDescription templates = new SmartContainerDescription(SmartSubTab.SUB_TAB_TEMPLATES);
        FirstLaunch_CreateSampleContent.onAppLaunch(context);
        TestWait.until(() -> bg(() -> {
            List<SmartItem> lists = NewStorage.getContainerContent(templates);
            int n = 0;
            for (SmartItem l : lists) n += NewStorage.getContainerContent(new SmartContainerDescription(l)).size();
            // Three template lists holding 5, 19 and 12 items, 36 in all, mark the end of
            // creation.
            return lists.size() == 3 && n == 5 + 19 + 12;
        }));
        // A second launch adds nothing, so Today still holds exactly its three samples.
        FirstLaunch_CreateSampleContent.onAppLaunch(context);
        assertEquals("1:White bread\n(sample) 2:Apples\n(sample) 3:Bananas\n(sample)", names(load(today)));
        List<SmartItem> lists = load(longLiving);
        assertEquals(1, lists.size());
        assertEquals("Things to buy some day\n(sample)", lists.get(0).getName());
        List<SmartItem> content = load(new SmartContainerDescription(lists.get(0)));
        assertEquals("1:New umbrella\n(sample) 2:Birthday present\n(sample) 3:Cake\n(sample) 4:Tea\n(sample) 5:Coffee\n(sample)", names(content));
        assertEquals("A big one, for two", content.get(0).getComment());
        // Not every sample has a comment: the third item in the long-living list has none.
        assertNull(content.get(2).getComment());
        StringBuilder t = new StringBuilder();
        for (SmartItem l : load(templates)) t.append(l.getShortName()).append(' ').append(load(new SmartContainerDescription(l)).size()).append(", ");
        // Each template's short name is followed by its item count, in stored order.
        assertEquals("Daily 5, Fruit and vegetables 19, Weekly 12, ", t.toString());
    }
}
