/*
 * Creates a new shopping list off the main thread and then opens its properties editor. A list
 * item is built from the given name, or the default name resource, and stored in the container
 * described by copyFromContainer on a background thread. Back on the main thread, the editor is
 * opened if the launching activity still exists and is a FragmentActivity, and the listener then
 * gets the new list ID.
 */
package ch.garmevio.smartlist.data_room;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.edit_list_properties.EditListPropertiesFragment;

import java.lang.ref.WeakReference;

public class AsyncHelper_CreateList {
    public interface OnListCreatedResultListener {
        void onListCreated(int listId);
    }

    public static void createList(SmartContainer copyFromContainer, OnListCreatedResultListener resultListener, Activity launchFrom) {
        // Uses the localized default name, so callers that do not ask the user for a name still
        // get a readable list.
        createList(launchFrom.getString(R.string.default_name_for_new_list), copyFromContainer, resultListener, launchFrom);
    }

    public static void createList(String listName, SmartContainer copyFromContainer, OnListCreatedResultListener resultListener, Activity launchFrom) {
        // launchFrom is used as context and reference to launch the other Activity from

        SmartItem addItem = SmartItem.createListInstance(listName);
        SmartContainerDescription addTo = new SmartContainerDescription(copyFromContainer);
        // The item and target are prepared on the calling thread; only the storage write is done
        // in the background.
        new AddNewList_AsyncTask(addItem, addTo, resultListener, launchFrom).execute();
    }


    private static void launchPropertiesEditor(Activity launchFrom, int newListId) {
        // Other Activity types simply get no editor; the listener is still notified.
        if (launchFrom instanceof FragmentActivity) {
            EditListPropertiesFragment.launch((FragmentActivity) launchFrom, newListId, true);
        }
    }


    // AsyncTask
    // ========================================================================
    private static class AddNewList_AsyncTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Weak references let the activity or listener be collected if it goes away while the task
         * runs; both are checked before use.
         */
        private WeakReference<OnListCreatedResultListener> weakListener;
        private WeakReference<Activity> weakActivity;

        // not weak references - these are needed on the background thread
        private SmartItem addItem;
        private SmartContainerDescription addTo;

        AddNewList_AsyncTask(SmartItem addItem, SmartContainerDescription addTo, OnListCreatedResultListener resultListener, Activity launchFrom) {
            this.addItem = addItem;
            this.addTo = addTo;

            this.weakListener = new WeakReference<>(resultListener);
            this.weakActivity = new WeakReference<>(launchFrom);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Returns the ID assigned by storage to the new list, passed on to onPostExecute.
            return NewStorage.add(addItem, addTo);
        }

        @Override
        protected void onPostExecute(Integer createdListId) {
            Activity activity = weakActivity.get();
            if (activity != null) {
                // The editor is opened before the listener is called, so the listener runs with
                // the editor launch already requested.
                launchPropertiesEditor(activity, createdListId);
            }

            OnListCreatedResultListener listener = weakListener.get();
            if (listener != null) {
                // can be null if the listener is already gone
                listener.onListCreated(createdListId);
            }
        }
    }
}
