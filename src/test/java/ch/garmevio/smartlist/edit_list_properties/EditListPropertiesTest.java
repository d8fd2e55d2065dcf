/*
 * Robolectric tests for the list editor fragment. The first creates a new list and follows it
 * through renaming, moving it into template form and deletion with its content. The second checks
 * that state survives activity recreation, both after an unsaved edit and when recreation happens
 * before the first load has finished. Storage runs in the background, so the tests poll with
 * TestWait.until after each action.
 */
package ch.garmevio.smartlist.edit_list_properties;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.browsing_data.SeparateWindowFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_CreateList;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.concurrent.CountDownLatch;

import static ch.garmevio.smartlist.EditFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditListPropertiesTest {

    /**
     * Opens the editor on list id and returns once the first name field shows the given name, so
     * callers edit fields that are already loaded.
     */
    private static EditListPropertiesFragment open(AppCompatActivity activity, int id, String name) throws Exception {
        pastLaunchGuard();
        EditListPropertiesFragment.launch(activity, id, false);
        EditListPropertiesFragment f = shown(activity, EditListPropertiesFragment.class);
        TestWait.until(() -> name.equals(((EditText) view(f, R.id.mName1)).getText().toString()));
        return f;
    }

    @Test
    public void aNewListOpensHereAndIsRenamedMadeATemplateAndDeletedWithItsContent() throws Exception {
        AppCompatActivity activity = start();
        pastLaunchGuard();
        // A one-element array lets the creation callback, a lambda, hand back the new id.
        int[] created = {0};
        AsyncHelper_CreateList.createList("New list", SmartTab.TAB_TODAY, id -> created[0] = id, activity);
        // createList opens the editor itself. The test then waits for both the callback's id and
        // the loaded name, since either can come first.
        EditListPropertiesFragment f = shown(activity, EditListPropertiesFragment.class);
        TestWait.until(() -> created[0] > 0 && "New list".equals(((EditText) view(f, R.id.mName1)).getText().toString()));
        int id = created[0];
        assertEquals("New list | New list", text(view(f, R.id.mHeaderFirst)) + " | " + text(view(f, R.id.mName1)));
        // Both the header and the name field show the new name, and Delete is hidden while the
        // list is new.
        assertFalse(view(f, R.id.mDelete).isShown());
        ((EditText) view(f, R.id.mName1)).setText("Weekend");
        ((EditText) view(f, R.id.mName2)).setText("market");
        view(f, R.id.mSave).performClick();
        // The two name fields are stored joined by a newline.
        TestWait.until(() -> "Weekend\nmarket".equals(stored(id).getName()));
        // the saved new list opens in its own window
        shown(activity, SeparateWindowFragment.class).dismiss();

        // Cheese is put inside the list so that the final deletion can be checked against content
        // too.
        add(SmartItem.createInstance_usersText("Cheese"), new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, id));
        EditListPropertiesFragment g = open(activity, id, "Weekend");
        // Move is used only after the location label has loaded and reads "Today…".
        TestWait.until(() -> text(view(g, R.id.mCurrentContainer)).startsWith("Today"));
        view(g, R.id.mMove).performClick();
        pick("Convert into template list");
        TestWait.until(() -> stored(id).isTemplateList());

        EditListPropertiesFragment h = open(activity, id, "Weekend");
        view(h, R.id.mDelete).performClick();
        TestWait.until(() -> ShadowDialog.getLatestDialog() != h.getDialog());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(ask.findViewById(android.R.id.message)).contains("Weekend"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> stored(id) == null);
        // Deleting the list also empties its container: no item is left with the list as parent.
        assertEquals(0, (int) bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, id)).size()));
    }

    @Test
    public void aRotationKeepsTheUnsavedNameWithItsButtonsAndPath_andOneBeforeTheLoadLoadsIt() throws Exception {
        start();
        // A separate controller is built, so that this activity can be recreated.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        int id = add(SmartItem.createListInstance("Picnic"), new SmartContainerDescription(SmartTab.TAB_TODAY));
        EditListPropertiesFragment f = open(controller.get(), id, "Picnic");
        ((EditText) view(f, R.id.mName1)).setText("Beach");
        // Recreation rebuilds the activity and restores the fragment. The header reloads the
        // stored "Picnic", while the name field keeps the unsaved "Beach". Because the name
        // differs from the stored one, Save is shown and Ok is hidden.
        controller.recreate();
        EditListPropertiesFragment g = shown(controller.get(), EditListPropertiesFragment.class);
        TestWait.until(() -> text(view(g, R.id.mCurrentContainer)).startsWith("Today") && text(view(g, R.id.mHeaderFirst)).equals("Picnic"));
        assertEquals("Beach", text(view(g, R.id.mName1)));
        assertTrue(view(g, R.id.mSave).isShown());
        assertFalse(view(g, R.id.mOk).isShown());
        g.dismiss();

        pastLaunchGuard();
        // Holding the background tasks keeps the second launch's load from finishing before
        // recreate. After the gate opens, the rebuilt fragment still loads "Picnic" into its name
        // field.
        CountDownLatch gate = TestWait.holdBackgroundTasks();
        EditListPropertiesFragment.launch(controller.get(), id, false);
        shown(controller.get(), EditListPropertiesFragment.class);
        controller.recreate();
        gate.countDown();
        EditListPropertiesFragment h = shown(controller.get(), EditListPropertiesFragment.class);
        TestWait.until(() -> "Picnic".equals(text(view(h, R.id.mName1))));
    }
}
