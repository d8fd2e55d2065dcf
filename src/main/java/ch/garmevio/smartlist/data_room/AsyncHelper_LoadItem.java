/*
 * Loads one stored item by ID on a background thread and hands it, together with the full path of
 * the container that holds it, to a listener on the main thread. Results are kept in task fields
 * between the background step and onPostExecute, and the listener is held weakly.
 */
package ch.garmevio.smartlist.data_room;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import java.lang.ref.WeakReference;

public class AsyncHelper_LoadItem {
    public interface OnLoadItemResultListener {
        void onItemReady(SmartContainerDescription.FullPath fullPath, SmartItem smartItem);
    }

    public static void loadItem(int id, OnLoadItemResultListener resultListener) {
        new LoadItem_AsyncTask(id, resultListener).execute();
    }


    // AsyncTask
    // ========================================================================
    private static class LoadItem_AsyncTask extends AsyncTask<Void, Void, Void> {
        private int loadItemId;
        private SmartItem resultItem;
        /**
         * Stays null when no item was found, since the path is only computed for an existing item.
         */
        private SmartContainerDescription.FullPath resultPath;
        private WeakReference<OnLoadItemResultListener> weakListener;

        LoadItem_AsyncTask(int loadItemId, OnLoadItemResultListener resultListener) {
            this.loadItemId = loadItemId;
            this.weakListener = new WeakReference<>(resultListener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            resultItem = NewStorage.findById(loadItemId);
            if (resultItem != null) {
                // The path is built in the background along with the lookup, so the listener gets
                // both ready to use.
                resultPath = resultItem.getContainerAsDescription().getFullPath();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            OnLoadItemResultListener listener = weakListener.get();
            if (listener != null) {
                // the item may no longer exist, then both results are null
                listener.onItemReady(resultPath, resultItem);
            }
        }
    }
}
