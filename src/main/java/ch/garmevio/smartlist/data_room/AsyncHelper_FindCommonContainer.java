/*
 * Checks on a background thread whether a set of stored items all sit in the same container. Items
 * are looked up by ID one at a time and their containers compared against the first one found. The
 * listener gets that container, or is told the containers differ when they do not match or no item
 * could be found.
 */
package ch.garmevio.smartlist.data_room;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class AsyncHelper_FindCommonContainer {
    public interface OnCommonContainerResultListener {
        void onCommonContainerFound(SmartContainerDescription container);

        void onDifferentContainers();
    }

    public static void findCommonContainer(int[] itemIds, OnCommonContainerResultListener resultListener) {
        // The IDs are copied in the task constructor, so the caller may change the array after
        // this call.
        new Find_AsyncTask(itemIds, resultListener).execute();
    }

    // AsyncTask
    // ========================================================================
    private static class Find_AsyncTask extends AsyncTask<Void, Void, SmartContainerDescription> {
        private int copyIds[];
        private WeakReference<OnCommonContainerResultListener> weakListener;

        Find_AsyncTask(int[] itemIds, OnCommonContainerResultListener resultListener) {
            this.copyIds = Arrays.copyOf(itemIds, itemIds.length);
            this.weakListener = new WeakReference<>(resultListener);
        }

        @Override
        protected SmartContainerDescription doInBackground(Void... voids) {
            SmartContainerDescription result = null;
            // Example: IDs 3 and 7 in list A give A; adding 9 in list B stops at 9 and yields
            // null.
            for (int id : copyIds) {
                // An ID with no stored item, e.g. one deleted meanwhile, is skipped.
                SmartItem item = NewStorage.findById(id);
                if (item == null) continue;
                SmartContainerDescription itemContainer = item.getContainerAsDescription();
                if (result == null) {
                    result = itemContainer;
                } else if (SmartContainerDescription.equals(itemContainer, result)) {
                    // ok - we go on
                } else {
                    // don't go on any more
                    return null;
                }
            }
            // Null here also covers an empty ID array or IDs with no stored item, which the
            // listener sees as different containers.
            return result;
        }

        @Override
        protected void onPostExecute(SmartContainerDescription finalResult) {
            // Nothing is reported if the listener has been collected meanwhile.
            OnCommonContainerResultListener listener = weakListener.get();
            if (listener != null) {
                if (finalResult != null) {
                    listener.onCommonContainerFound(finalResult);
                } else {
                    listener.onDifferentContainers();
                }
            }
        }
    }
}
