/*
 * Robolectric tests that run the item editor fragment end to end. Each test opens the editor on a
 * stored item, changes it through the editor's views and dialogs, then reads the item back from
 * storage to see what Save, Don't save and Delete wrote. A second test changes the image from the
 * gallery and from a simulated camera. A third swaps the item of a location button. Loading and
 * saving run in the background, so most actions are followed by a TestWait.until poll instead of
 * an immediate assertion.
 */
package ch.garmevio.smartlist.edit_item_properties;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_common_views.ChangeLocationButton;
import ch.garmevio.smartlist.edit_item_properties.editors.CountEditor;
import ch.garmevio.smartlist.edit_item_properties.change_image_tools.ImageGalleryFragment;
import ch.garmevio.smartlist.edit_item_properties.editors.DoubleQuantityEditor;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import static ch.garmevio.smartlist.EditFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditItemPropertiesTest {

    /**
     * Opens the editor on item id and returns once the first name field shows the given name.
     * Callers pass the stored first name, so the wait also tells them the item has been loaded
     * into the fields before they edit them.
     */
    private static EditItemPropertiesFragment open(AppCompatActivity activity, int id, String name) throws Exception {
        pastLaunchGuard();
        EditItemPropertiesFragment.launch_editInDBInstance(activity, id);
        EditItemPropertiesFragment f = shown(activity, EditItemPropertiesFragment.class);
        TestWait.until(() -> name.equals(((EditText) view(f, R.id.mName1)).getText().toString()));
        return f;
    }

    @Test
    public void editSaveCancelAndDeleteAnItem() throws Exception {
        AppCompatActivity activity = start();
        // Waits until the measurement-system preference exists before setting it, so that the unit
        // checks below run under INTERNATIONAL.
        TestWait.until(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(activity).contains("key_measurement_system"));
        SmartListSettingsActivity.setMeasurementSystem(activity, SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL);
        int id = add(SmartItem.createInstance_usersText("Milk"), new SmartContainerDescription(SmartTab.TAB_TODAY));
        EditItemPropertiesFragment f = open(activity, id, "Milk");

        ((EditText) view(f, R.id.mName1)).setText("Soy milk");
        ((EditText) view(f, R.id.mName2)).setText("fresh");
        CountEditor count = view(f, R.id.mCountEditor);
        count.findViewById(R.id.mButtonPlus).performClick();  // 0 -> 2
        count.findViewById(R.id.mButtonMinus).performClick(); // 2 -> 1
        // a long press on the value opens the number picker
        count.findViewById(R.id.mCentralLayout).performLongClick();
        // The picker is a separate dialog, so the wait is for the latest dialog to stop being the
        // editor's own.
        TestWait.until(() -> ShadowDialog.getLatestDialog() != f.getDialog());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The NumberPicker is the first child of the AlertDialog's custom frame. Its maximum of
        // 100 matches the count range checked in QuantityRulesTest.
        NumberPicker numbers = (NumberPicker) ((FrameLayout) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(100, numbers.getMaxValue());
        numbers.setValue(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> "5".equals(((TextView) count.findViewById(R.id.mValueTextView)).getText().toString()));

        // a quantity takes the default weight unit; the unit list follows the measurement setting
        DoubleQuantityEditor quantity = view(f, R.id.mDoubleQuantityEditor);
        // One plus tap on an empty quantity gives one step of a tenth, 0.1. That is the value
        // checked after saving.
        quantity.findViewById(R.id.mButtonPlus).performClick();
        assertEquals("kg", ((TextView) view(f, R.id.mUnitName)).getText().toString());
        view(f, R.id.mQuantityUnitSelector).performClick();
        // Under INTERNATIONAL the selector offers only kilograms and liters. Picking liters
        // changes the short name from kg to L and leaves the 0.1 value as it is.
        assertEquals("kilograms | liters", text(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
        pick("liters");
        assertEquals("L", ((TextView) view(f, R.id.mUnitName)).getText().toString());

        view(f, R.id.mCommentEditor).performClick();
        // The comment editor is a dialog whose custom frame holds an EditText, so the wait is for
        // that frame to exist.
        TestWait.until(() -> ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom) != null);
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) comment.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("organic");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> "organic".equals(((TextView) view(f, R.id.mComment)).getText().toString()));

        view(f, R.id.mSave).performClick();
        // Saving runs in the background, so the wait polls the stored count until it is 5, the
        // value set by the picker. The checks below then show how the other fields were stored:
        // the two name fields joined by a newline, 0.1 as VOLUME_LITER, and the comment.
        TestWait.until(() -> stored(id).getCount() == 5);
        SmartItem saved = stored(id);
        assertEquals("Soy milk\nfresh", saved.getName());
        assertEquals(0.1, saved.quantityValue, 1e-9);
        assertEquals("VOLUME_LITER", saved.quantityUnit);
        assertEquals("organic", saved.getComment());

        // closing with changes asks; "Don't save" keeps the stored item
        EditItemPropertiesFragment g = open(activity, id, "Soy milk");
        ((EditText) view(g, R.id.mName1)).setText("Oat milk");
        // Back with an unsaved change asks first. The question joins the edited first name with
        // the unchanged second field, as in "Oat milk\nfresh".
        view(g, R.id.mHeaderBack).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save the changes in \"Oat milk\nfresh\"?", text(ask.findViewById(android.R.id.message)));
        // The neutral button is Don't save. The editor closes, which the empty fragment list
        // shows, and the stored name stays "Soy milk\nfresh".
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestWait.until(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("Soy milk\nfresh", stored(id).getName());

        // delete asks, then deletes
        EditItemPropertiesFragment h = open(activity, id, "Soy milk");
        // Delete asks first, and the positive button both removes the item and closes the editor,
        // so the test waits for each of the two.
        view(h, R.id.mDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> stored(id) == null);
        TestWait.until(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void changeTheImageFromTheGalleryAndByTakingAPhoto() throws Exception {
        AppCompatActivity activity = start();
        // Declares a camera and registers an activity that resolves ACTION_IMAGE_CAPTURE, so the
        // capture intent has somewhere to go.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        int id = add(SmartItem.createInstance_usersText("Cake"), new SmartContainerDescription(SmartTab.TAB_TODAY));

        EditItemPropertiesFragment f = open(activity, id, "Cake");
        // Tapping the image frame lists two sources. Picking by "library" opens the
        // ImageGalleryFragment.
        view(f, R.id.mChangeImageFrame).performClick();
        assertEquals("Take a photo | Choose from library", text(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
        pick("library");
        ImageGalleryFragment gallery = shown(activity, ImageGalleryFragment.class);
        ((EditText) view(gallery, R.id.mEditText)).setText("pineap");
        FixedGridView grid = view(gallery, R.id.mImagesGridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestWait.until(() -> view(f, R.id.mSave).isShown());
        view(f, R.id.mSave).performClick();
        TestWait.until(() -> "product_photo_pineapples".equals(stored(id).customPhotoRes));

        EditItemPropertiesFragment g = open(activity, id, "Cake");
        view(g, R.id.mChangeImageFrame).performClick();
        pick("Take a photo");
        // The capture is started for a result. Its EXTRA_OUTPUT uri comes from the app's file
        // provider, and its last segment names the file under CustomPhotos.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ch.garmevio.smartlist.fileprovider", uri.getAuthority());
        // the camera writes its picture where the uri points
        File photo = new File(activity.getFilesDir(), "CustomPhotos/" + uri.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK with the same intent makes the editor process the file written
        // above. After that, two derived files suffixed _188 and _500 exist next to the photo.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestWait.until(() -> view(g, R.id.mSave).isShown());
        assertTrue(new File(photo.getPath() + "_188").exists());
        assertTrue(new File(photo.getPath() + "_500").exists());
        view(g, R.id.mSave).performClick();
        // The stored value is the photo's path relative to the files directory, for example
        // "CustomPhotos/<name>".
        TestWait.until(() -> ("CustomPhotos/" + photo.getName()).equals(stored(id).customPhotoRes));
    }

    @Test
    public void theLocationButtonTakesOnlyThePathOfTheItemItHasNow() throws Exception {
        AppCompatActivity activity = start();
        // Reading the item back gives the stored instance, with its id.
        SmartItem milk = stored(add(SmartItem.createInstance_usersText("Milk"), new SmartContainerDescription(SmartTab.TAB_TODAY)));
        ChangeLocationButton button = new ChangeLocationButton(activity);
        button.setItem(activity, milk);
        // The item is set to milk and then at once to null, so the background lookup started for
        // milk can still finish afterwards. Draining the background tasks lets any such late
        // result arrive. The label then reads "error", which shows the button kept only the path
        // of the null item it has now.
        button.setItem(activity, null);
        TestWait.drainBackgroundTasks();
        assertEquals("error", text(button.findViewById(R.id.mCurrentContainer)));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // With no item, Move opens no dialog, so the latest dialog stays the same.
        button.findViewById(R.id.mMove).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
