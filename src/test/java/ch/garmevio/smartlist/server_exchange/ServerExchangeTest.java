package ch.garmevio.smartlist.server_exchange;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.photos.PhotoManager;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home is not driven here: ServerExchange runs from a plain FragmentActivity, as Home and the viewers call it. */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    private static final String LINK = "http://links.example/smartlist/download-list/";
    private final Context app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void sendListThenReceiveItByLink() throws Exception {
        SmartItem list = SmartItem.createListInstance("Party");
        int listId = add(list, new SmartContainerDescription(SmartTab.TAB_TODAY));
        add(SmartItem.createInstance_fromProduct("apples"), new SmartContainerDescription(3, listId));
        SmartItem cake = SmartItem.createInstance_usersText("Cake");
        cake.setCustomPhotoRes("CustomPhotos/IMG_20240101_120000");
        add(cake, new SmartContainerDescription(3, listId));
        File icon = PhotoManager.makeFileFromFullName("IMG_20240101_120000_188", app);
        Files.write(icon.toPath(), new byte[]{1, 2, 3});

        String[] pin = {null};
        ServerExchange.INSTANCE.sendList(list, p -> {
            pin[0] = p;
            ServerExchange.INSTANCE.showSendingResultToUser(activity, p);
        });
        TestWait.until(() -> pin[0] != null);
        assertTrue(pin[0].matches("link\\d{7}"));

        DataSnapshot up = read(pin[0]);
        assertTrue(System.currentTimeMillis() - (Long) up.child("info/created_server_time").getValue() < 60000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), up.child("info/created_local_date").getValue());
        List<String> names = new ArrayList<>();
        for (DataSnapshot s : up.child("items").getChildren())
            names.add(SmartItem.restoreFromJsonObject(new JSONObject((String) s.getValue())).getName());
        assertEquals(Arrays.asList("Party", "Apples", "Cake"), names);
        // the _500 size was never made, so only the icon travels
        assertEquals(Collections.singletonList("IMG_20240101_120000_188"), keys(up.child("attachments")));
        assertEquals("AQID", up.child("attachments/IMG_20240101_120000_188").getValue());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.select_app_to_send_the_link), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.sharing_link_text_1), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK + pin[0]));

        // the receiver: no photo file yet; the link opens as Home hands it on
        assertTrue(icon.delete());
        ServerExchange.INSTANCE.check_IntentToBeDownloadLink_And_SaveItems(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + pin[0])));
        SmartItem got = receivedList("Party\n" + app.getString(R.string.list_is_received_by_link), 2);
        assertEquals(Arrays.asList("Apples", "Cake"), names(bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(3, got.getId())))));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(icon.toPath()));
        assertEquals(1L, read(pin[0]).child("info/downloads").getValue());
        assertEquals(Collections.singletonList(app.getString(R.string.list_received_message_box)), messages());
    }

    @Test
    public void unknownPinShowsOnlyTheFailure() throws Exception {
        ServerExchange.INSTANCE.check_IntentToBeDownloadLink_And_SaveItems(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "link0000000")));
        TestWait.until(() -> !messages().isEmpty());
        assertEquals(Collections.singletonList(app.getString(R.string.exchange_download_fail)), messages());
    }

    @Test
    public void uploadFailureShowsTheError() {
        // a cancelled upload hands the senders a null pin, which they pass on as it is
        ServerExchange.INSTANCE.showSendingResultToUser(activity, null);
        assertEquals(Collections.singletonList(app.getString(R.string.send_items_upload_error)), messages());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receivedListNaming() throws Exception {
        String received = app.getString(R.string.list_is_received_by_link);
        // loose items go into a new list of that name
        ServerExchange.INSTANCE.saveReceivedItems(activity, new ArrayList<>(Collections.singletonList(SmartItem.createInstance_usersText("Tea"))), "link1111111");
        receivedList(received, 1);
        // a received list keeps its name, the note goes after its second part
        List<SmartItem> items = new ArrayList<>(Arrays.asList(SmartItem.createListInstance("Party\nMum"), SmartItem.createInstance_usersText("Cake")));
        ServerExchange.INSTANCE.saveReceivedItems(activity, items, "link2222222");
        receivedList("Party\nMum " + received, 1);
    }

    @Test
    public void attachmentNamesAndDownloadCounter() throws Exception {
        JSONObject tea = new JSONObject();
        SmartItem.createInstance_usersText("Tea").saveToJsonObject(tea);
        Map<String, Object> attachments = new HashMap<>();
        for (String name : new String[]{"IMG_1_188", "..", "..\\escaped", "../escaped"})
            attachments.put(name, "AQID");
        Map<String, Object> entry = new HashMap<>();
        entry.put("items", Collections.singletonMap("7", tea.toString()));
        entry.put("attachments", attachments);
        entry.put("info", Collections.singletonMap("downloads", 4));
        FirebaseDatabase.getInstance().getReference("ExchangeByPIN").child("link3333333").setValue(entry);
        entry.put("items", Collections.singletonMap("7", "not json"));
        FirebaseDatabase.getInstance().getReference("ExchangeByPIN").child("link4444444").setValue(entry);

        assertEquals(1, receive("link3333333").size());
        assertEquals(Collections.singletonList("IMG_1_188"), Arrays.asList(PhotoManager.makeFileFromFullName("", app).list()));
        assertFalse(new File(app.getFilesDir(), "escaped").exists());
        assertEquals(5L, read("link3333333").child("info/downloads").getValue());
        // nothing usable: not counted
        assertEquals(0, receive("link4444444").size());
        assertEquals(4L, read("link4444444").child("info/downloads").getValue());
    }

    private static <T> T bg(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static int add(SmartItem item, SmartContainerDescription to) throws Exception {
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
            for (SmartItem i : bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(SmartTab.TAB_TODAY))))
                if (i.isExchangeArrived && i.isList() && name.equals(i.getName())
                        && bg(() -> NewStorage.getContainerContent(new SmartContainerDescription(3, i.getId()))).size() == size)
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static List<SmartItem> receive(String pin) throws Exception {
        List<List<SmartItem>> got = new ArrayList<>();
        ServerExchange.INSTANCE.receiveItems(pin, got::add);
        TestWait.until(() -> !got.isEmpty());
        return got.get(0);
    }

    private static DataSnapshot read(String pin) throws Exception {
        DataSnapshot[] got = {null};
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
        for (Dialog d : ShadowDialog.getShownDialogs())
            texts.add(((TextView) d.findViewById(R.id.mMessage)).getText().toString());
        return texts;
    }
}
