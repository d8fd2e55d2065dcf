/*
 * Runs the list exchange end to end under Robolectric. Home sends a list or chosen items through
 * ServerExchange, and the test reads the uploaded node under ExchangeByPIN in the Firebase
 * Realtime Database. The data is then received again by link intent, typed pin or direct call, and
 * the test checks what landed in storage. Asynchronous steps are bridged the same way throughout:
 * a one-slot array is filled from a callback or lambda and TestWait.until polls it, while idle()
 * advances the main looper between taps. Message dialogs are read back through messages().
 */
package ch.garmevio.smartlist.server_exchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.garmevio.common.dialogs.GarmevioAlertDialog;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.browsing_data.BrowseTabFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.home.Home;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.photos.PhotoManager;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;
import ch.garmevio.smartlist.tools.LocalEventCounter;
import ch.garmevio.smartlist.tools.LocalEventCounter.LocalEvent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ch.garmevio.smartlist.data_room.StorageTest.bg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    /**
     * Share-link prefix, with the pin following it directly, both when sharedPin parses the sent
     * text and when a test opens Home with a link.
     */
    private static final String LINK = "http://links.example/smartlist/download-list/";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        bg(() -> { NewStorage.deleteAll(); return null; });
        // a later launch: no samples, no first-run dialogs
        app.getSharedPreferences("UserRetention", Context.MODE_PRIVATE).edit().putBoolean("boolean_already_launched_app", true).commit();
        LocalEventCounter.event(LocalEvent.EVENT_THEME_SELECTOR_LAUNCHED_AUTO, app);
        LocalEventCounter.event(LocalEvent.EVENT_QUICK_SETTINGS_LAUNCHED_AUTO, app);
    }

    @Test
    public void sendListThenHomeReceivesItByLink() throws Exception {
        SmartItem list = SmartItem.createListInstance("Party");
        int listId = add(list, new SmartContainerDescription(SmartTab.TAB_TODAY));
        add(SmartItem.createInstance_fromProduct("apples"), new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId));
        SmartItem cake = SmartItem.createInstance_usersText("Cake");
        // The custom photo names a base file, while the icon written below carries the "_188"
        // suffix; only that one file exists on the sender.
        cake.setCustomPhotoRes("CustomPhotos/IMG_20240101_120000");
        add(cake, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId));
        File icon = PhotoManager.makeFileFromFullName("IMG_20240101_120000_188", app);
        // Three known bytes let the receiving side compare the restored file byte for byte.
        Files.write(icon.toPath(), new byte[]{1, 2, 3});

        // the list's menu sends it
        Home home = home(null);
        View[] menu = {null};
        // The slot is assigned inside the condition, so the button is kept as soon as it is found
        // visible.
        TestWait.until(() -> (menu[0] = find(today(home), v -> v.getId() == R.id.mNormalListMenuButton && v.isShown())) != null);
        tap(menu[0]);
        choose(app.getString(R.string.list_menu_button_operation_send_to));
        String pin = sharedPin(home);

        DataSnapshot up = read(pin);
        // The server timestamp must lie within a minute of now, and the local date must be today
        // in yyyy-MM-dd form with US digits.
        assertTrue(System.currentTimeMillis() - (Long) up.child("info/created_server_time").getValue() < 60000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), up.child("info/created_local_date").getValue());
        List<String> names = new ArrayList<>();
        // Each item is stored as a JSON string, and restoring it through SmartItem yields the list
        // first, then its content in order.
        for (DataSnapshot s : up.child("items").getChildren())
            names.add(SmartItem.restoreFromJsonObject(new JSONObject((String) s.getValue())).getName());
        assertEquals(Arrays.asList("Party", "Apples", "Cake"), names);
        // the _500 size was never made, so only the icon travels
        assertEquals(Collections.singletonList("IMG_20240101_120000_188"), keys(up.child("attachments")));
        // The attachment value is the icon's three bytes stored as text.
        assertEquals("AQID", up.child("attachments/IMG_20240101_120000_188").getValue());

        // the receiver has no photo file yet; the link starts Home
        assertTrue(icon.delete());
        home(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + pin)));
        // A received list keeps its sent name with the received note on a new line after it, and
        // two items arrive in it.
        SmartItem got = receivedList("Party\n" + app.getString(R.string.list_is_received_by_link), 2);
        assertEquals(Arrays.asList("Apples", "Cake"), names(bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, got.getId())))));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(icon.toPath()));
        // One completed download raises the counter to 1.
        assertEquals(1L, read(pin).child("info/downloads").getValue());
        assertEquals(Collections.singletonList(app.getString(R.string.list_received_message_box)), messages());
    }

    @Test
    public void moreMenuSendsItemsAndDownloadsThemByPin() throws Exception {
        add(SmartItem.createInstance_usersText("Tea"), new SmartContainerDescription(SmartTab.TAB_TODAY));
        add(SmartItem.createInstance_usersText("Cake"), new SmartContainerDescription(SmartTab.TAB_TODAY));
        Home home = home(null);
        View today = today(home);
        FixedGridView grid = today.findViewById(R.id.mGridView);
        TestWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);

        tap(today.findViewById(R.id.mMore));
        choose(app.getString(R.string.list_menu_button_operation_send_to));
        // Taps every non-null grid cell so that each shown item is selected for sending.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) != null)
                grid.performItemClick(null, i, i);
        tap(today.findViewById(R.id.mConfirmOperation));
        String pin = sharedPin(home);

        tap(today.findViewById(R.id.mMore));
        choose(app.getString(R.string.more_menu_download_by_pin));
        // the pin is typed as its digits
        AlertDialog pinDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(pinDialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(pin.substring("link".length()));
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Loose items arrive in a new list named only by the received note.
        receivedList(app.getString(R.string.list_is_received_by_link), 2);
    }

    @Test
    public void unknownPinShowsOnlyTheFailure() throws Exception {
        // No node exists under this pin, so the only message dialog is the download failure.
        home(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "link0000000")));
        TestWait.until(() -> !messages().isEmpty());
        assertEquals(Collections.singletonList(app.getString(R.string.exchange_download_fail)), messages());
    }

    @Test
    public void uploadFailureShowsTheError() {
        // a cancelled upload hands the senders a null pin, which they pass on as it is
        Home home = home(null);
        // A null pin shows the upload error, and no share chooser is started.
        ServerExchange.INSTANCE.showSendingResultToUser(home, null);
        assertEquals(Collections.singletonList(app.getString(R.string.send_items_upload_error)), messages());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void receivedListNaming() throws Exception {
        String received = app.getString(R.string.list_is_received_by_link);
        Home home = home(null);
        // loose items go into a new list of that name
        ServerExchange.INSTANCE.saveReceivedItems(home, new ArrayList<>(Collections.singletonList(SmartItem.createInstance_usersText("Tea"))), "link1111111");
        receivedList(received, 1);
        // a received list keeps its name, the note goes after its second part
        List<SmartItem> items = new ArrayList<>(Arrays.asList(SmartItem.createListInstance("Party\nMum"), SmartItem.createInstance_usersText("Cake")));
        ServerExchange.INSTANCE.saveReceivedItems(home, items, "link2222222");
        // Trace: the list "Party\nMum" becomes "Party\nMum " followed by the note, joined by a
        // space after its second part rather than a newline; Cake is its one item.
        receivedList("Party\nMum " + received, 1);
    }

    @Test
    public void attachmentNamesAndDownloadCounter() throws Exception {
        JSONObject tea = new JSONObject();
        SmartItem.createInstance_usersText("Tea").saveToJsonObject(tea);
        Map<String, Object> attachments = new HashMap<>();
        // Besides one ordinary name, the map holds names made of parent-folder steps with either
        // path separator.
        for (String name : new String[]{"IMG_1_188", "..", "..\\escaped", "../escaped"})
            attachments.put(name, "AQID");
        Map<String, Object> entry = new HashMap<>();
        entry.put("items", Collections.singletonMap("7", tea.toString()));
        entry.put("attachments", attachments);
        entry.put("info", Collections.singletonMap("downloads", 4));
        FirebaseDatabase.getInstance().getReference("ExchangeByPIN").child("link3333333").setValue(entry);
        // The second entry reuses the map, but its only item is not JSON.
        entry.put("items", Collections.singletonMap("7", "not json"));
        FirebaseDatabase.getInstance().getReference("ExchangeByPIN").child("link4444444").setValue(entry);

        // Only Tea arrives. The photo folder then holds only IMG_1_188, and nothing named
        // "escaped" is written in the files folder.
        assertEquals(1, receive("link3333333").size());
        assertEquals(Collections.singletonList("IMG_1_188"), Arrays.asList(PhotoManager.makeFileFromFullName("", app).list()));
        assertFalse(new File(app.getFilesDir(), "escaped").exists());
        // A usable receive raises the counter from 4 to 5, while one that yields nothing leaves it
        // at 4 below.
        assertEquals(5L, read("link3333333").child("info/downloads").getValue());
        // nothing usable: not counted
        assertEquals(0, receive("link4444444").size());
        assertEquals(4L, read("link4444444").child("info/downloads").getValue());
    }

    private Home home(Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // work posted during launch.
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        idle();
        return home;
    }

    /** Waits for the share chooser and reads the pin from the link in its text. */
    private String sharedPin(Home home) throws Exception {
        Intent[] chooser = {null};
        // The chooser is the next activity Home starts, and the slot keeps it once it appears.
        TestWait.until(() -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertEquals(app.getString(R.string.select_app_to_send_the_link), chooser[0].getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.sharing_link_text_1), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The pin is "link" plus seven digits and must be followed by whitespace in the text, so a
        // link ending the text would not match.
        Matcher link = Pattern.compile(Pattern.quote(LINK) + "(link\\d{7})\\s").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());
        return link.group(1);
    }

    private static View today(Home home) {
        // Today is the BrowseTabFragment whose "page" argument is 1; if there is none, the test
        // fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof BrowseTabFragment && f.requireArguments().getInt("page") == 1)
                return f.getView();
        throw new AssertionError("no Today page");
    }

    /** Lets the launch guards (one second) pass and runs the main thread. */
    private static void idle() {
        // Two seconds of looper time run every task due within that span, which covers the
        // one-second guards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(View v) {
        // Idling before the check lets guards pass and the view lay out, and idling after runs
        // what the click posted.
        idle();
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** Taps the row of the latest menu that shows the text. */
    private static void choose(String text) {
        Dialog menu = ShadowDialog.getLatestDialog();
        // Menus may come from the AndroidX or the platform AlertDialog, which share no list-view
        // accessor type, so each is cast separately.
        ListView rows = menu instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) menu).getListView() : ((AlertDialog) menu).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (text.equals(((SmartMenuItem) rows.getAdapter().getItem(i)).getText(menu.getContext()))) {
                rows.performItemClick(null, i, i);
                idle();
                return;
            }
        throw new AssertionError("no row " + text);
    }

    /** The first view under v, depth first, that the test takes. */
    private static View find(View v, Predicate<View> wanted) {
        // The view itself is tested before its children, so a matching parent hides any matching
        // descendants.
        if (wanted.test(v))
            return v;
        // The instanceof check in the loop condition skips the child scan for plain views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null)
                return found;
        }
        return null;
    }

    private static int add(SmartItem item, SmartContainerDescription to) throws Exception {
        // Zero marks "not yet", so the wait relies on new ids never being zero. Setting the id
        // back on the item lets callers keep using the same object.
        int[] id = {0};
        AsyncHelper_SaveMoveCopy.addNewItem(item, to, newId -> id[0] = newId);
        TestWait.until(() -> id[0] != 0);
        item.setId(id[0]);
        return id[0];
    }

    /** Waits for the list that arrived by exchange in Today under that name, holding that many items. */
    private static SmartItem receivedList(String name, int size) throws Exception {
        SmartItem[] found = {null};
        TestWait.until(() -> {
            // Every poll rescans Today. An item counts only if it arrived by exchange, is a list,
            // matches the name exactly and holds exactly size items, and the last such match is
            // kept.
            for (SmartItem i : bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(SmartTab.TAB_TODAY))))
                if (i.isExchangeArrived && i.isList() && name.equals(i.getName())
                        && bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, i.getId()))).size() == size)
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static List<SmartItem> receive(String pin) throws Exception {
        List<List<SmartItem>> got = new ArrayList<>();
        // Only the first result handed to the callback is returned.
        ServerExchange.INSTANCE.receiveItems(pin, got::add);
        TestWait.until(() -> !got.isEmpty());
        return got.get(0);
    }

    private static DataSnapshot read(String pin) throws Exception {
        DataSnapshot[] got = {null};
        // A single one-time read; onCancelled leaves the slot empty, so an error gives no
        // snapshot.
        FirebaseDatabase.getInstance().getReference("ExchangeByPIN/" + pin).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        TestWait.until(() -> got[0] != null);
        return got[0];
    }

    private static List<String> keys(DataSnapshot node) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : node.getChildren())
            keys.add(child.getKey());
        return keys;
    }

    private static List<String> names(List<SmartItem> items) {
        List<String> names = new ArrayList<>();
        for (SmartItem i : items)
            names.add(i.getName());
        return names;
    }

    private static List<String> messages() {
        List<String> texts = new ArrayList<>();
        // Only GarmevioAlertDialog message texts count, in the order ShadowDialog reports them, so
        // menus and other dialogs are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof GarmevioAlertDialog)
                texts.add(((TextView) d.findViewById(R.id.mMessage)).getText().toString());
        return texts;
    }
}
