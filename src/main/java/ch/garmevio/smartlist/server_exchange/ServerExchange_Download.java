/*
 * Downloads one shared PIN entry with a single read and hands the parsed items to the listener. On
 * data change it increments the info/downloads counter when any item parsed. It writes each
 * attachment to a local file named by its key, then calls the listener with a list that may be
 * empty, for instance when the pin does not exist. On cancellation the listener gets null. If
 * building the reference or registering the listener throws, the error is only logged and the
 * listener is never called.
 */
package ch.garmevio.smartlist.server_exchange;

import android.util.Log;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.photos.PhotoManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ServerExchange_Download {

    static void downloadItems(String pin, final ServerExchange.OnDownloadResultListListener listener) {

        try {
            final DatabaseReference mRefByPin
                    = ServerExchange.INSTANCE.mDatabase.getReference(ServerExchange.ExchangeByPIN).child(pin);

            mRefByPin.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // -----------------------------------------
                    // Increment Downloads counter:
                    // -----------------------------------------
                    DataSnapshot sInfo = dataSnapshot.child(ServerExchange.ExchangePIN_Info);
                    // A missing or non-numeric counter is treated as 0.
                    int numOfDownloads = 0;
                    try {
                        Object objValue = sInfo.child(ServerExchange.ExchangePIN_Info_Downloads).getValue();
                        if(objValue != null)
                            numOfDownloads = Integer.parseInt(objValue.toString());
                    }catch (Exception e) {
                        numOfDownloads = 0;
                    }
                    // -----------------------------------------


                    // -----------------------------------------
                    // Downloads Items:
                    // -----------------------------------------
                    DataSnapshot sItems = dataSnapshot.child(ServerExchange.ExchangePIN_Items);
                    List<SmartItem> list = new ArrayList<>();
                    // Only string values are used; children that are not strings, or whose JSON
                    // fails to parse, are skipped silently.
                    for(DataSnapshot sChild : sItems.getChildren()) {
                        Object objValue = sChild.getValue();
                        if(objValue instanceof String) {
                            String sValue = (String) objValue;
                            try {
                                JSONObject jsonObj = new JSONObject(sValue);
                                SmartItem item = SmartItem.restoreFromJsonObject(jsonObj);
                                list.add(item);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // The counter is only raised when at least one item parsed. Example: a stored
                    // "4" is written back as 5. updateChildren keeps the other info children such
                    // as created_server_time, which setValue would replace.
                    if(list.size() > 0 ) {
                        numOfDownloads++;
                        DatabaseReference mRef = mRefByPin.child(ServerExchange.ExchangePIN_Info);
                        Map<String, Object> map = new HashMap<>();
                        map.put(ServerExchange.ExchangePIN_Info_Downloads, numOfDownloads);
                        mRef.updateChildren(map);
                    }
                    // -----------------------------------------


                    // -----------------------------------------
                    // Downloads Attachments:
                    // -----------------------------------------
                    GarmevioApp context = GarmevioApp.getAppContext();
                    DataSnapshot sAttachments = dataSnapshot.child(ServerExchange.ExchangePIN_Attachments);
                    // Each attachment child maps a file name key to base64 file content.
                    for (DataSnapshot att : sAttachments.getChildren()) {
                        Object objValue = att.getValue();
                        if (objValue instanceof String) {
                            String fullCustomResName = att.getKey();
                            // Keys that contain a slash or backslash, are empty, "." or "..", or
                            // that File.getName would shorten, are skipped. Files are therefore
                            // only created from a bare name.
                            if (!isPlainFileName(fullCustomResName))
                                continue;
                            String fileContentBase64 = (String) objValue;
                            try {
                                // A failure to create or write one file is ignored, and the
                                // remaining attachments are still processed.
                                File file = PhotoManager.makeFileFromFullName(fullCustomResName,context);
                                Tools.writeBase64ToFile(fileContentBase64, file);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Called after all attachment writes, so photos referenced by the items exist
                    // before the items are saved.
                    listener.onDownloadCompleted(list);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    listener.onDownloadCompleted(null);
                }
            });
        }
        catch (Exception e) {
            Log.e("-- Download Exception:", e.toString());
        }
    }

    /**
     * Example: "photo.jpg" is accepted, while "a/photo.jpg", "..\\x" and "" are rejected.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }
}
