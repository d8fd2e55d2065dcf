package ch.garmevio.smartlist.list_viewers.tools;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the content of a container in the background and hands it to the listener on the main
 * thread. The listener is held strongly, as callers may pass a lambda that nothing else keeps.
 */
public class LoadContent_AsyncTask extends AsyncTask<Void, Void, List<SmartItem>> {

    public interface LoadContentResultListener {
        /**
         * @param container the loaded container (null if a description resolves to nothing)
         * @param list its content in order, never null
         */
        void onContentArrived(SmartContainer container, List<SmartItem> list);
    }

    private final LoadContentResultListener mListener;
    private final SmartContainerDescription mDescription;
    private SmartContainer mContainer;

    public LoadContent_AsyncTask(LoadContentResultListener listener, SmartContainer container) {
        mListener = listener;
        mContainer = container;
        // The description is derived up front, so the background step reads storage by description
        // in both cases.
        mDescription = new SmartContainerDescription(container);
    }

    public LoadContent_AsyncTask(LoadContentResultListener listener, SmartContainerDescription description) {
        mListener = listener;
        mDescription = description;
    }

    @Override
    protected List<SmartItem> doInBackground(Void... voids) {
        // Only the description constructor leaves the container null. It is then restored off the
        // main thread and may stay null.
        if (mContainer == null)
            mContainer = NewStorage.restoreContainerFromDescription(mDescription);
        List<SmartItem> items = NewStorage.getContainerContent(mDescription);
        // A null result from storage becomes an empty list, so the listener never gets null.
        return items != null ? items : new ArrayList<SmartItem>();
    }

    @Override
    protected void onPostExecute(List<SmartItem> items) {
        // Runs on the main thread. With no listener, the loaded content is dropped.
        if (mListener != null)
            mListener.onContentArrived(mContainer, items);
    }
}
