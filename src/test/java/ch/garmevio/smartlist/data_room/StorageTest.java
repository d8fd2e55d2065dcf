/*
 * Robolectric tests for NewStorage, its Room database and the async helpers that add, save, move
 * and delete items. Storage calls run on a worker thread through bg, contents are read back
 * through LoadContent_AsyncTask as the viewers do, and writes through the async helpers are
 * awaited by polling with TestWait.until. The tests cover positions within containers, event-bus
 * notices for affected containers, migration of a version 1 database file, which item kinds each
 * container accepts, the SmartItem JSON round trip, and items that are already gone.
 */
package ch.garmevio.smartlist.data_room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.tools.DateTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /** Runs a storage call off the main thread (Room refuses the main thread) and waits for it. */
    public static <T> T bg(Callable<T> call) throws Exception {
        // A fresh executor per call, shut down in finally so no worker thread is left behind; get
        // blocks until the call ends and rethrows its failure wrapped in ExecutionException.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Reads a container as the viewers do, through LoadContent_AsyncTask. */
    public static List<SmartItem> load(SmartContainerDescription container) throws Exception {
        List<List<SmartItem>> got = new ArrayList<>();
        new LoadContent_AsyncTask((c, items) -> got.add(items), container).execute();
        // Polling until the callback has stored a list waits for the background load and its
        // delivery.
        TestWait.until(() -> !got.isEmpty());
        return got.get(0);
    }

    public static String names(List<SmartItem> items) {
        StringBuilder sb = new StringBuilder();
        for (SmartItem i : items)
            sb.append(i.getPosition()).append(':').append(i.getName()).append(' ');
        return sb.toString().trim();
    }

    public static class Events {
        /**
         * Synchronized because events may be posted from a worker thread while the test thread
         * reads; about locks the list while iterating, as the synchronized wrapper requires.
         */
        final List<NewStorage_EventBus_ModifiedEvent> got = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(NewStorage_EventBus_ModifiedEvent event) {
            got.add(event);
        }

        boolean about(SmartContainerDescription c) {
            synchronized (got) {
                for (NewStorage_EventBus_ModifiedEvent e : got)
                    if (e.affectsContainer(c)) return true;
            }
            return false;
        }
    }

    private static int count(SmartContainerDescription c) throws Exception {
        return bg(() -> NewStorage.getContainerContent(c).size());
    }

    @Test
    public void itemsAreAddedAtTheEndReadInOrderUpdatedMovedAndDeleted() throws Exception {
        // Clears the database first so positions start at 1 and counts are exact.
        bg(() -> { NewStorage.deleteAll(); return null; });
        SmartContainerDescription today = new SmartContainerDescription(SmartTab.TAB_TODAY);
        SmartContainerDescription date = new SmartContainerDescription(new SmartDate(DateTools.getTomorrow()));
        // A one-element array lets the callback store the new list's id; polling until it is
        // positive waits for that insert.
        int[] listId = {0};
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance("Party"), today, id -> listId[0] = id);
        TestWait.until(() -> listId[0] > 0);
        SmartContainerDescription list = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId[0]);
        for (String name : new String[]{"a", "b"}) {
            AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createInstance_usersText(name), today, null);
            AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createInstance_usersText(name), list, null);
            AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createInstance_fromProduct("apples"), date, null);
        }
        TestWait.until(() -> count(date) == 2);
        // The Party list took position 1 in today, so a and b follow at 2 and 3.
        assertEquals("1:Party 2:a 3:b", names(load(today)));
        assertEquals("1:a 2:b", names(load(list)));
        assertEquals("1:Apples 2:Apples", names(load(date)));

        // update
        SmartItem b = load(list).get(1);
        b.setCount(3);
        b.setComment("ripe");
        AsyncHelper_SaveMoveCopy.saveExistingItem(b);
        // Polling through findById waits until the async save has reached the database.
        TestWait.until(() -> bg(() -> NewStorage.findById(b.getId()).getCount()) == 3);
        assertEquals("ripe", bg(() -> NewStorage.findById(b.getId())).getComment());

        // move: to the end of the date, both containers told
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Moves "a" from position 2 of today; today keeps "b" at 3, leaving a gap at 2.
            AsyncHelper_SaveMoveCopy.moveItem(load(today).get(1), date);
            TestWait.until(() -> count(date) == 3);
            assertEquals("1:Apples 2:Apples 3:a", names(load(date)));
            assertEquals("1:Party 3:b", names(load(today)));
            // Polled, since the notices need not have arrived when the moved item is already
            // visible.
            TestWait.until(() -> events.about(today) && events.about(date));
        } finally {
            // Unregistering in finally keeps this subscriber out of later tests even when an
            // assert fails.
            EventBus.getDefault().unregister(events);
        }

        // delete an item, then the list with its content
        AsyncHelper_Delete.deleteSilent(load(date).get(2));
        TestWait.until(() -> count(date) == 2);
        // Index 0 of today is the Party list; deleting it must also remove its a and b, so the
        // list container counts 0 and the updated b is gone.
        AsyncHelper_Delete.deleteSilent(load(today).get(0));
        TestWait.until(() -> count(today) == 1);
        assertEquals(0, count(list));
        assertNull(bg(() -> NewStorage.findById(b.getId())));
    }

    @Test
    public void anOlderDatabaseFileIsMigratedAndAnExistingOneOpensAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a version 1 file whose items table lacks later columns
        context.getDatabasePath("x").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("smartlist_app.db"), null);
        old.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, containerType INTEGER NOT NULL, containerId INTEGER NOT NULL, isList INTEGER NOT NULL, position INTEGER NOT NULL, customName TEXT, customPhotoRes TEXT, productId TEXT, isDone INTEGER NOT NULL)");
        old.execSQL("INSERT INTO items (containerType, containerId, isList, position, customName, isDone) VALUES (1, 1, 0, 1, 'old', 1)");
        // Marking the file as version 1 makes Room run both migrations on the first open.
        old.setVersion(1);
        old.close();

        // Opened twice: the first open migrates and inserts a row using newer columns, the second
        // reopens the now current file and must find that row's comment and quantity kept.
        for (int open = 0; open < 2; open++) {
            SmartAppRoomDatabase db = Room.databaseBuilder(context, SmartAppRoomDatabase.class, "smartlist_app.db")
                    .addMigrations(SmartAppRoomDatabase.MIGRATION_1_2).addMigrations(SmartAppRoomDatabase.MIGRATION_2_3).build();
            List<SmartItem> items = bg(() -> db.getSmartItemDao().selectByContainerTab(1));
            assertEquals("old", items.get(0).customName);
            assertTrue(items.get(0).isDone);
            // isImpossible has no column in the old table, so the migrated row must read false.
            assertFalse(items.get(0).isImpossible);
            if (open == 0) {
                SmartItem item = SmartItem.createInstance_usersText("new");
                item.setContainerType(SmartContainer.CONTAINER_TYPE_TAB);
                item.setContainerId(1);
                item.setPosition(2);
                item.comment = "kept";
                item.quantityValue = 1.5;
                bg(() -> db.getSmartItemDao().insertAll(item));
            } else {
                assertEquals("kept", items.get(1).comment);
                assertEquals(1.5, items.get(1).quantityValue, 0);
            }
            db.close();
        }
    }

    @Test
    public void containerRules() {
        SmartContainerDescription later = new SmartContainerDescription(SmartTab.TAB_LATER);
        // Both item kinds are checked: today and a date accept both, later accepts neither, a list
        // container takes only plain items, templates take only lists, and container type 9 takes
        // nothing.
        for (boolean isList : new boolean[]{false, true}) {
            assertTrue(NewStorage.canPutItemInContainer(isList, new SmartContainerDescription(SmartTab.TAB_TODAY)));
            assertFalse(NewStorage.canPutItemInContainer(isList, later));
            assertTrue(NewStorage.canPutItemInContainer(isList, new SmartContainerDescription(new SmartDate(DateTools.getToday()))));
            assertEquals(!isList, NewStorage.canPutItemInContainer(isList, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 7)));
            assertEquals(isList, NewStorage.canPutItemInContainer(isList, new SmartContainerDescription(SmartSubTab.SUB_TAB_TEMPLATES)));
            assertFalse(NewStorage.canPutItemInContainer(isList, new SmartContainerDescription(9, 1)));
        }
    }

    @Test
    public void smartItemSurvivesAJsonRoundTrip() throws Exception {
        SmartItem item = SmartItem.createInstance_fromProduct("apples");
        item.setId(5);
        item.setNameAutomatic("Apples", "green");
        item.isDone = true;
        item.isExchangeArrived = true;
        item.count = 2;
        item.quantityValue = 0.75;
        item.comment = "for the cake";
        JSONObject json = new JSONObject();
        item.saveToJsonObject(json);
        // The JSON goes to text and is parsed again, so the round trip passes through the
        // serialised form.
        SmartItem back = SmartItem.restoreFromJsonObject(new JSONObject(json.toString()));
        assertTrue(SmartItem.areEqual(item, back));
        // a null text is left out and reads back as null
        assertFalse(json.has("customPhotoRes"));
        assertNull(back.customPhotoRes);
    }

    @Test
    public void goneItemsAndAnEmptyReplacement() throws Exception {
        bg(() -> { NewStorage.deleteAll(); return null; });
        SmartContainerDescription today = new SmartContainerDescription(SmartTab.TAB_TODAY);
        // NewStorage.add is called directly on a worker thread and returns the new item's id.
        int milk = bg(() -> NewStorage.add(SmartItem.createInstance_usersText("Milk"), today));
        int bread = bg(() -> NewStorage.add(SmartItem.createInstance_usersText("Bread"), today));

        // an item deleted twice: the second delete does nothing
        bg(() -> { NewStorage.delete(bread); NewStorage.delete(bread); return null; });
        assertEquals("1:Milk", names(load(today)));

        // the common container of items one of which is gone is that of the others
        List<SmartContainerDescription> common = new ArrayList<>();
        // Both callbacks record a result, null meaning different containers, so polling for a
        // non-empty list waits for whichever fires.
        AsyncHelper_FindCommonContainer.findCommonContainer(new int[]{milk, bread}, new AsyncHelper_FindCommonContainer.OnCommonContainerResultListener() {
            public void onCommonContainerFound(SmartContainerDescription container) { common.add(container); }
            public void onDifferentContainers() { common.add(null); }
        });
        TestWait.until(() -> !common.isEmpty());
        assertTrue(SmartContainerDescription.equals(today, common.get(0)));

        // a list whose own container is gone has no path
        SmartItem party = SmartItem.createListInstance("Party");
        int partyId = bg(() -> NewStorage.add(party, today));
        // The returned id is set on the object so update writes that row; its container becomes a
        // list whose id is the deleted bread item's.
        party.setId(partyId);
        party.setContainerType(SmartContainer.CONTAINER_TYPE_LIST);
        party.setContainerId(bread);
        bg(() -> { NewStorage.update(party, null); return null; });
        assertNull(bg(() -> new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, partyId).getFullPath()));

        // an empty replacement clears the container and tells so
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            bg(() -> { NewStorage.replaceContainerContent(today, new ArrayList<>()); return null; });
            // Checked right away without polling, so the test expects the notice for today to be
            // posted before replaceContainerContent returns.
            assertTrue(events.about(today));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(0, count(today));
    }
}
