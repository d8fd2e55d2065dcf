/*
 * Background pass that moves content from planned dates that are today or overdue into the Today
 * tab. For each such date, loose items are moved into a new list created in Today and named after
 * the date. Lists already planned on that date are moved to Today themselves, given the planned
 * label in front of their name, and marked as arrived. Home calls suggestRegularDataUpdate on
 * every resume, and each call starts a new AsyncTask.
 */
package ch.garmevio.smartlist.home;

import android.os.AsyncTask;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class UpdateTimeFlow {

    static void suggestRegularDataUpdate() {
        new UpdateTimeFlow_AsyncTask().execute();
    }

    private static class UpdateTimeFlow_AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            for (SmartDate currentDate : NewStorage.getAllPlannedDatesWithItems()) {
                // Future dates are skipped, so their content stays planned.
                if (!currentDate.isTodayOrOverdue()) {
                    continue;
                }

                List<SmartItem> listsList = new ArrayList<>();
                List<SmartItem> itemsToList = new ArrayList<>();

                // get items and inspect if there are lists
                final SmartContainerDescription container = new SmartContainerDescription(currentDate);
                List<SmartItem> items = NewStorage.getContainerContent(container);
                // A date with null content is skipped instead of failing the whole pass.
                if (items == null) {
                    continue;
                }
                for (SmartItem smartItem : items) {
                    if (smartItem.isList()) {
                        listsList.add(smartItem);
                    } else {
                        itemsToList.add(smartItem);
                    }
                }

                // The planned label is read once per date from the app's string resources; both
                // branches below use it.
                final String dateScheduledName = GarmevioApp.getAppContext().getString(R.string.item_state_planned);

                // store alone items
                if (itemsToList.size() > 0) {
                    final String listCustomName = currentDate.formatForScheduledMovedInToday();
                    SmartItem smartItem = SmartItem.createListInstance(dateScheduledName, listCustomName);
                    smartItem.isScheduledArrived = true;
                    // The list is stored first to get the id that the move below targets.
                    int listId = NewStorage.add(smartItem, SmartTab.TAB_TODAY);
                    // The items land in the fresh list and not directly in Today.
                    SmartContainerDescription containerDescription = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId);
                    AsyncHelper_SaveMoveCopy.moveItems(itemsToList, containerDescription);
                }

                // update lists
                if (listsList.size() > 0) {
                    for (SmartItem list : listsList) {
                        SmartContainerDescription containerDescription = new SmartContainerDescription(SmartTab.TAB_TODAY);
                        AsyncHelper_SaveMoveCopy.moveItem(list, containerDescription);
                        // Only a two-part name is rewritten. For example, a first part "Groceries"
                        // becomes "<planned label>: Groceries", and a null first part becomes
                        // "<planned label>: ". A list with any other name shape keeps its name but
                        // is still marked and saved.
                        String[] nameAsArray2 = list.getNameAsArray2();
                        if (nameAsArray2.length == 2) {
                            if (nameAsArray2[0] == null) {
                                nameAsArray2[0] = "";
                            }
                            nameAsArray2[0] = String.format(Locale.getDefault(), "%s: %s", dateScheduledName, nameAsArray2[0]);
                            list.setNameAutomatic(nameAsArray2[0], nameAsArray2[1]);
                        }
                        list.isScheduledArrived = true;
                        // Saving after the move persists both the rename and the arrived flag.
                        AsyncHelper_SaveMoveCopy.saveExistingItem(list);
                    }
                }
            }

            return null;
        }
    }
}
