/*
 * Takes the items inside a list and either moves them out, deleting the list, or copies them,
 * keeping it. The list's content is read from storage on a background thread. The move or copy and
 * the deletion are then started from the main thread through the other helpers. With no target
 * container, the items go to the container that holds the list itself.
 */
package ch.garmevio.smartlist.data_room;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import java.util.List;

public class AsyncHelper_ExtractList {

    public static void extractListHere(SmartItem smartList) {
        // move the items within smartList to the list's own container, then delete the list itself
        new ExtractList_AsyncTask(smartList, null, ExtractMode.EXTRACT_MOVE_AND_REMOVE_LIST).execute();
    }

    /**
     * With EXTRACT_MOVE_AND_REMOVE_LIST the list is deleted after its items are moved; with
     * EXTRACT_COPY_CONTENT it is kept.
     */
    public static void extractListTo(SmartItem smartList, SmartContainerDescription targetContainer, ExtractMode extractMode) {
        // move or copy the items within smartList to targetContainer, depending on extractMode
        new ExtractList_AsyncTask(smartList, targetContainer, extractMode).execute();
    }

    public enum ExtractMode {
        EXTRACT_MOVE_AND_REMOVE_LIST,
        EXTRACT_COPY_CONTENT
    }

    // AsyncTask
    // ========================================================================
    private static class ExtractList_AsyncTask extends AsyncTask<Void, Void, List<SmartItem>> {
        private SmartItem loadList;
        private SmartContainerDescription newContainer;

        private ExtractMode mExtractMode;

        ExtractList_AsyncTask(SmartItem loadList, SmartContainerDescription newContainer, ExtractMode extractMode) {
            this.loadList = loadList;
            this.newContainer = newContainer;
            this.mExtractMode = extractMode;
        }

        @Override
        protected List<SmartItem> doInBackground(Void... voids) {
            // Reads the items whose container is the list itself.
            return NewStorage.getContainerContent(new SmartContainerDescription(loadList));
        }

        @Override
        protected void onPostExecute(List<SmartItem> itemsInContainer) {
            if (newContainer == null) {
                // The container that holds the list, so extracted items end up next to where the
                // list was.
                newContainer = loadList.getContainerAsDescription();
            }

            if (itemsInContainer != null) {
                if (mExtractMode == ExtractMode.EXTRACT_MOVE_AND_REMOVE_LIST) {
                    // MOVE ========
                    AsyncHelper_SaveMoveCopy.moveItems(itemsInContainer, newContainer);
                } else if (mExtractMode == ExtractMode.EXTRACT_COPY_CONTENT) {
                    // COPY ========
                    AsyncHelper_SaveMoveCopy.copyItems(itemsInContainer, newContainer);
                }
            }

            // In move mode the list is deleted even when no content was loaded; it is deleted
            // after the move is started.
            if (mExtractMode == ExtractMode.EXTRACT_MOVE_AND_REMOVE_LIST) {
                AsyncHelper_Delete.deleteSilent(loadList);
            }
        }
    }
}
