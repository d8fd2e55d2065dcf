/*
 * Uploads SmartItems to a new random pin under ExchangeByPIN and reports that pin to the caller.
 * sendListInternal loads a list's children with LoadContent_AsyncTask, then sends the list item
 * followed by its children. sendItemsInternal reads the whole ExchangeByPIN node once to pick an
 * unused pin. writeIntoPinReference then issues the info, items and attachments writes. The
 * listener gets the pin right after the writes are issued, not when the server confirms them, and
 * gets null if the read is cancelled.
 */
package ch.garmevio.smartlist.server_exchange;

import android.os.AsyncTask;
import android.util.Log;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.photos.PhotoManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class ServerExchange_Send {

    static void sendListInternal(SmartItem smartItem, ServerExchange.OnSendResultListener listener) {

        // A null or non-list item returns without ever calling the listener.
        if(smartItem == null || !smartItem.isList())
            return;
        // The list item goes first in the sent list, and the receiving side checks whether the
        // first item is a list to reuse it as the container.
        LoadContent_AsyncTask task = new LoadContent_AsyncTask((container, list) -> {
            List<SmartItem> listItems = new ArrayList<>();
            listItems.add(smartItem);
            listItems.addAll(list);
            sendItemsInternal(listItems,listener);
        }, smartItem);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static void sendItemsInternal(List<SmartItem> list, ServerExchange.OnSendResultListener listener) {

        try {
            // The single read of the whole ExchangeByPIN node is only used to check which pins are
            // already taken.
            final DatabaseReference exchangePinReference = ServerExchange.INSTANCE.mDatabase.getReference(ServerExchange.ExchangeByPIN);

            exchangePinReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    String pin;

                    // The pin is the only access key to the shared items, so it must not be guessable
                    SecureRandom random = new SecureRandom();
                    while (true) {
                        // nextInt(9000000) yields 0 to 8,999,999; adding 1,000,000 gives 1,000,000
                        // to 9,999,999, so 0 becomes "link1000000" and every pin is "link" plus
                        // seven digits.
                        pin = "link" + (random.nextInt(9000000) + 1000000L);
                        if (!dataSnapshot.hasChild(pin))
                            break;
                    }
                    // writeIntoPinReference catches its own exceptions, so the listener still
                    // receives the pin even if some writes were not issued.
                    writeIntoPinReference(list,exchangePinReference.child(pin));
                    if (listener != null) {
                        listener.onSendCompleted(pin);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A null pin is what showSendingResultToUser reports to the user as an upload
                    // error.
                    if (listener != null) {
                        listener.onSendCompleted(null);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("-- Send Items Exception", e.toString());
        }
    }

    private static void writeIntoPinReference(final List<SmartItem> list, DatabaseReference pinReference) {

        final GarmevioApp context = GarmevioApp.getAppContext();
        try {
            // -------------------------------------
            // info
            // -------------------------------------
            DatabaseReference mTimeRef = pinReference.child(ServerExchange.ExchangePIN_Info);
            // setValue replaces the whole info node. ServerDBClear later reads the server
            // timestamp to expire the entry, and the download side adds the downloads counter.
            Map<String, Object> map = new HashMap<>();
            map.put(ServerExchange.ExchangePIN_Info_CreatedServerTime, ServerValue.TIMESTAMP);
            // Records the device's local date as text, for example "2000-01-31" format, alongside
            // the server time.
            map.put(ServerExchange.ExchangePIN_Info_CreatedLocalDate, new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date()));
            mTimeRef.setValue(map);


            // -------------------------------------
            // items
            // -------------------------------------
            List<File> attachments = new ArrayList<>();
            DatabaseReference mRefItems = pinReference.child(ServerExchange.ExchangePIN_Items);
            Map<String, Object> mapItems = new HashMap<>();
            for (SmartItem item : list) {
                JSONObject jsonObj = new JSONObject();
                item.saveToJsonObject(jsonObj);
                // Items are keyed by their id, so two items with the same id keep only the later
                // one.
                mapItems.put(Integer.toString(item.getId()), jsonObj.toString());
                // Every file belonging to an item's custom photo is collected for upload.
                if (item.getPhoto().getCustomPhotoFileName() != null) {
                    attachments.addAll(PhotoManager.getAllFilesForCustomResName(item.getPhoto().getCustomPhotoFileName(), context));
                }
            }
            mRefItems.setValue(mapItems);

            // -------------------------------------
            // attachments
            // -------------------------------------
            if (attachments.size() > 0) {
                DatabaseReference mRefAttachments = pinReference.child(ServerExchange.ExchangePIN_Attachments);
                Map<String, Object> mapAttachments = new HashMap<>();
                for (File file : attachments) {
                    String fileContentBase64 = Tools.fileToBase64(file);
                    // Files that fail to encode are left out. Keys are bare file names, so two
                    // files with the same name keep only the last.
                    if (fileContentBase64 != null)
                        mapAttachments.put(file.getName(), fileContentBase64);
                }
                mRefAttachments.setValue(mapAttachments);
            }
        }
        catch (Exception e) {
            // Writes issued before an exception stay in place, so a partial entry can remain on
            // the server.
            Log.e("-- SendItems Exception:", e.toString());
        }
    }
}
