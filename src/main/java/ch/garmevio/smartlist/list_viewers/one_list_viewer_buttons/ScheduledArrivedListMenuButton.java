/*
 * A ListMenuButton for a list flagged isScheduledArrived; showMenu offers four actions in a dialog
 * and applies the chosen one to mList. Accepting as a list clears the flag and saves the list.
 * Putting it off clears the flag and moves the list to the container of a picked date. Extracting
 * goes to AsyncHelper_ExtractList, and deleting starts with a LoadContent_AsyncTask.
 */
package ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_ExtractList;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.list_viewers.UniversalViewer_PickDate_DialogTools;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Menu of a list whose planned date has come: accept its items loose in Today, accept it as a
 * normal list, put it off to another date, or delete it.
 */
public class ScheduledArrivedListMenuButton extends ListMenuButton
{
    public ScheduledArrivedListMenuButton(Context context) {
        this(context, null, 0);
    }

    public ScheduledArrivedListMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduledArrivedListMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void showMenu()
    {
        // Without a list there is nothing to act on, so no dialog opens.
        if (mList == null)
            return;

        // The entries are shown in this order, and which in the click handler indexes into this
        // same list.
        final List<ListMenuItem> items = Arrays.asList(
                new ListMenuItem(ListMenuItem.ListMenuOperation.SCHEDULED_ARRIVED_ACCEPT_EXTRACT),
                new ListMenuItem(ListMenuItem.ListMenuOperation.SCHEDULED_ARRIVED_ACCEPT_AS_LIST),
                new ListMenuItem(ListMenuItem.ListMenuOperation.SCHEDULED_ARRIVED_NOT_TODAY),
                new ListMenuItem(ListMenuItem.ListMenuOperation.SCHEDULED_ARRIVED_ABORT_DELETE));

        new AlertDialog.Builder(getContext())
                .setAdapter(new SmartMenuAdapter(getContext(), items), (dialog, which) -> {
                    // mList is read again when an entry is picked, not captured when the dialog
                    // opened.
                    if (mList == null)
                        return;
                    switch (items.get(which).getOperation()) {
                        case SCHEDULED_ARRIVED_ACCEPT_EXTRACT:
                            AsyncHelper_ExtractList.extractListHere(mList);
                            break;
                        case SCHEDULED_ARRIVED_ACCEPT_AS_LIST:
                            // The flag is cleared on the object before saving, so the saved row no
                            // longer carries it.
                            mList.isScheduledArrived = false;
                            AsyncHelper_SaveMoveCopy.saveExistingItem(mList);
                            break;
                        case SCHEDULED_ARRIVED_NOT_TODAY:
                            UniversalViewer_PickDate_DialogTools.showDatePickerDialog_ListDialog(getContext(), date -> {
                                // A null date changes nothing; mList is checked again because the
                                // date picker answers later.
                                if (date != null && mList != null) {
                                    mList.isScheduledArrived = false;
                                    AsyncHelper_SaveMoveCopy.moveItem(mList, new SmartContainerDescription(date));
                                }
                            });
                            break;
                        case SCHEDULED_ARRIVED_ABORT_DELETE:
                            // Deletion first loads the list's content on the thread pool, and
                            // mContentListener_ForDeletion receives the result.
                            new LoadContent_AsyncTask(mContentListener_ForDeletion, mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            break;
                    }
                })
                .show();
    }
}
