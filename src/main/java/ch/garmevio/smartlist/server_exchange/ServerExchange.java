/*
 * Single access point for sharing SmartItems through the Firebase Realtime Database, where each
 * share lives at ExchangeByPIN/<pin> with info, items and attachments children. Sending goes
 * through sendItems or sendList into ServerExchange_Send, which reports the new pin to an
 * OnSendResultListener. showSendingResultToUser then turns that pin into a share link. Receiving
 * starts at check_IntentToBeDownloadLink_And_SaveItems, which takes the pin from a VIEW intent's
 * URI and calls receiveItems (ServerExchange_Download). Its result goes to saveReceivedItems,
 * which stores it locally as a list. clearDatabase runs the expiry pass in ServerDBClear, and all
 * three helpers share mDatabase.
 */
package ch.garmevio.smartlist.server_exchange;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.SmartItem;

import com.google.firebase.database.FirebaseDatabase;

import java.util.List;
import java.util.Locale;

/**
 * A single enum constant gives one shared instance, built on first access, so the constructor and
 * its persistence setup run once.
 */
public enum ServerExchange
{
    INSTANCE;

    static final String ExchangeByPIN = "ExchangeByPIN";
    static final String ExchangePIN_Items = "items";
    static final String ExchangePIN_Info = "info";
    static final String ExchangePIN_Attachments = "attachments";
    static final String ExchangePIN_Info_CreatedServerTime = "created_server_time";
    static final String ExchangePIN_Info_CreatedLocalDate = "created_local_date";
    static final String ExchangePIN_Info_Downloads = "downloads";

    /**
     * Package-private so the send, download and cleanup helpers use this same database instance.
     */
    FirebaseDatabase mDatabase;

    ServerExchange()
    {
        mDatabase = FirebaseDatabase.getInstance();
        // Firebase only accepts setPersistenceEnabled before the database instance is otherwise
        // used, which holds here because this runs right after the first getInstance call. It
        // caches data on the device and queues writes while offline.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    public interface OnSendResultListener {
        void onSendCompleted(String pin);
    }

    public interface OnDownloadResultListListener {
        void onDownloadCompleted(List<SmartItem> list);
    }

    public void sendItems(List<SmartItem> list, ServerExchange.OnSendResultListener listener)
    {
        ServerExchange_Send.sendItemsInternal(list, listener);
    }

    public void sendList(SmartItem item, ServerExchange.OnSendResultListener listener)
    {
        ServerExchange_Send.sendListInternal(item, listener);
    }

    public void showSendingResultToUser(FragmentActivity activity, String pin)
    {
        // A null activity does nothing. A null pin is what the send side reports when the Firebase
        // read is cancelled, so it is shown as an upload error.
        if (activity != null) {
            if(pin != null) {

                // The pin must be the last path segment, because the receiving side takes
                // everything after the last slash as the pin.
                String link = "http://links.example/smartlist/download-list/"+pin;

                String title = activity.getString(R.string.sharing_link_text_1);

                // The link and the store address are passed as format arguments into the localized
                // texts.
                String text1 = String.format(Locale.US, activity.getString(R.string.sharing_link_text_2), link);
                String text2 = String.format(Locale.US, activity.getString(R.string.sharing_link_text_3), "https://play.google.com/store/apps/details?id=ch.garmevio.smartlist");

                String bodyText = title + "\n\n" + text1 + "\n\n" + text2;

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.select_app_to_send_the_link)));
            }
            else
            {
                Tools.messageBox(activity, activity.getString(R.string.send_items_upload_error));
            }
        }
    }

    public void receiveItems(String pin, ServerExchange.OnDownloadResultListListener listener)
    {
        ServerExchange_Download.downloadItems(pin,listener);
    }

    public void clearDatabase()
    {
        ServerDBClear.clearOld();
    }


    /**
     * Example: a VIEW intent with data ".../download-list/link1234567" yields the pin
     * "link1234567". Intents of other actions, or with no data or no slash, are ignored.
     */
    public void check_IntentToBeDownloadLink_And_SaveItems(Activity activity, Intent intent) {

        // Processing Download Link

        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String str = data.toString();
                if (str.contains("/")) {
                    final String pin = str.substring(str.lastIndexOf("/") + 1);

                    ServerExchange.INSTANCE.receiveItems(pin,
                            list -> {
                                ServerExchange.INSTANCE.saveReceivedItems(activity,list,pin);
                                // saveReceivedItems runs even for a null or empty result and shows
                                // the failure message itself, so the success box appears only when
                                // items arrived.
                                if (list != null && list.size() > 0)
                                    Tools.messageBox(activity,activity.getString(R.string.list_received_message_box));
                            });
                }
            }
        }
    }


    /**
     * If the first item is a list, as sendList sends it, that list becomes the container and the
     * remaining items go into it. Otherwise a new list named with the received text holds every
     * item. The container is placed in the today tab.
     */
    public void saveReceivedItems(final Activity context, final List<SmartItem> list, String pin) {

        if (list == null || list.size() == 0) {
            Tools.messageBox(context, context.getString(R.string.exchange_download_fail));
            return;
        }

        final String receivedText = context.getString(R.string.list_is_received_by_link);

        SmartItem smartItem0 = list.get(0);
        final List<SmartItem> listToSave;
        SmartItem smartItemToSave;
        if (smartItem0 != null && smartItem0.isList()) {
            // subList(1, size) skips the container item; it is a view backed by the received list.
            listToSave = list.subList(1, list.size());
            String[] name = smartItem0.getNameAsArray2();

            // Example: a second name part "Weekend" becomes "Weekend" plus a space and the
            // received text; with no second part, the received text alone is used.
            if (name[1] == null)
                smartItem0.setName_Part2(receivedText);
            else
                smartItem0.setName_Part2(name[1] + " " + receivedText);
            smartItemToSave = smartItem0;
        } else {
            smartItemToSave = SmartItem.createListInstance(receivedText);
            listToSave = list.subList(0, list.size());
        }
        // Marks the container as one that arrived through an exchange.
        smartItemToSave.isExchangeArrived = true;

        // Child items are added only after the list exists, because they need its new id.
        AsyncHelper_SaveMoveCopy.addNewItem(smartItemToSave, new SmartContainerDescription(SmartTab.TAB_TODAY),
                listId -> AsyncHelper_SaveMoveCopy.addNewItems(listToSave, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId)));
    }

}
