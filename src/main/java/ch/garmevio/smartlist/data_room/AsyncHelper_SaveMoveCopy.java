package ch.garmevio.smartlist.data_room;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that start AsyncTasks for storage writes; each call returns at once and the write
 * happens later in the background, so callers must not expect the change to be stored when the
 * method returns.
 */
public class AsyncHelper_SaveMoveCopy
{

    // *********************************** COPY  ***********************************

    /**
     * Copies every item of the given list into the destination container.
     */
    public static void copyItems(List<SmartItem> items, SmartContainerDescription destinationContainer)
    {
        // A null list throws here; null elements are skipped by copyItem. Each item gets its own
        // task, so copies are not guaranteed to be stored in list order.
        for (SmartItem item : items)
            copyItem(item, destinationContainer);
    }

    /**
     * Saves a new, not done copy of the item in the destination container. If the item is a List, its content is copied into the new List as well.
     */
    public static void copyItem(SmartItem originalItem, SmartContainerDescription destinationContainer)
    {
        if (originalItem != null && destinationContainer != null)
        {
            // The copy gets id 0 so the insert creates a new row instead of replacing the
            // original.
            SmartItem newItemCopy = new SmartItem(originalItem, false);
            newItemCopy.setId(0);
            newItemCopy.isDone = false;

            // The original id is passed so that, after the new List is saved, its content can be
            // looked up under the old id and copied under the new one.
            AddAsyncTask.createInstance_CopyProcess(newItemCopy, destinationContainer, originalItem.getId()).execute();
        }
    }

    // *********************************** MOVE  ***********************************

    /**
     * Moves every item of the given list into the destination container.
     */
    public static void moveItems(List<SmartItem> items, SmartContainerDescription destinationContainer)
    {
        // A null list throws here; null elements are skipped by moveItem.
        for (SmartItem item : items)
            moveItem(item, destinationContainer);
    }

    /**
     * Moves the item from its current container to the destination container; both containers are notified.
     */
    public static void moveItem(SmartItem item, SmartContainerDescription destinationContainer)
    {
        // The current container is read now, before the task runs, so the old container is
        // notified even though the item's container is changed in the background.
        if (item != null && destinationContainer != null)
            UpdateAsyncTask.createInstance_MoveOneItem(item, item.getContainerAsDescription(), destinationContainer).execute();
    }

    /**
     * Saves a new item in the background.
     */
    private static class AddAsyncTask extends AsyncTask<Void, Void, Void>
    {
        private SmartItem saveItem;
        /**
         * Stays 0 when the destination container cannot be restored, because NewStorage.add then
         * returns 0.
         */
        private int newSavedItemId;
        private int originalItemId;
        /**
         * Stays null unless a List was saved in a copy process; onPostExecute uses null as
         * "nothing to copy".
         */
        private List<SmartItem> contentToCopy;
        private SmartContainerDescription saveTo;
        private OnAddingItemResultListener resultListener;

        /**
         * Keeps the id of the original item, so that in onPostExecute the content of a copied List can be copied into the new List.
         */
        public static AddAsyncTask createInstance_CopyProcess(SmartItem saveItem, SmartContainerDescription saveTo, int originalItemId)
        {
            AddAsyncTask instance = new AddAsyncTask();

            instance.saveItem = saveItem;
            instance.saveTo = saveTo;
            instance.originalItemId = originalItemId;
            instance.resultListener = null;

            return instance;
        }

        /**
         * This can be used for any type of Item. If it is a List, then only the list item is saved, not any content.
         */
        public static AddAsyncTask createInstance_SimpleAdd(SmartItem saveItem, SmartContainerDescription saveTo, OnAddingItemResultListener resultListener)
        {
            AddAsyncTask instance = new AddAsyncTask();

            instance.saveItem = saveItem;
            instance.saveTo = saveTo;
            // Zero also means "no original", because saved items are given ids by the database and
            // 0 is what the copy sets before insert.
            instance.originalItemId = 0; // don't trigger any copy
            instance.resultListener = resultListener;

            return instance;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            newSavedItemId = NewStorage.add(saveItem, saveTo);

            // The content is read in the background, but copying it is started from onPostExecute
            // so that the new List id is already known.
            if (saveItem.isList() && originalItemId != 0)
                contentToCopy = NewStorage.getListContent(originalItemId);

            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {
            // copy the content of the original list into the saved list
            if (contentToCopy != null)
                AsyncHelper_SaveMoveCopy.copyItems(contentToCopy, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, newSavedItemId));

            if (resultListener != null)
                resultListener.onItemAdded(newSavedItemId);

        }
    }


    // *********************************** Save  ***********************************

    /**
     * This is a wrapper for updating (eg. checking) a single item.
     */
    public static void saveExistingItem(SmartItem saveItem)
    {
        if (saveItem != null)
            UpdateAsyncTask.createInstance_SimpleUpdate(saveItem).execute();
    }

    /**
     * This is a wrapper for updating a group of items. The container of the first item is notified about the change.
     */
    public static void saveExistingGroup(List<SmartItem> orderedList)
    {
        // An empty list is ignored. Only the first item's container is notified, so all items are
        // expected to share one container.
        if (orderedList != null && orderedList.size() > 0)
            UpdateAsyncTask.createInstance_UpdateGroupInsideOneContainer(orderedList, orderedList.get(0).getContainerAsDescription()).execute();
    }

    /**
     * Saves existing items in the background.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void>
    {
        private List<SmartItem> saveItems;
        private SmartContainerDescription notifyContainer1;
        private SmartContainerDescription notifyContainer2;
        /**
         * Stays null except for a move; NewStorage.update treats null as "keep the current
         * container".
         */
        private SmartContainerDescription moveToContainer;

        /**
         * This is a wrapper for updating a single item. The item stays in its container and no container is notified.
         */
        public static UpdateAsyncTask createInstance_SimpleUpdate(SmartItem saveItem)
        {
            UpdateAsyncTask instance = new UpdateAsyncTask();

            instance.saveItems = new ArrayList<>();
            instance.saveItems.add(saveItem);
            instance.notifyContainer1 = null;
            instance.notifyContainer2 = null;

            return instance;
        }

        /**
         * This is a wrapper for updating a group of items. The items stay in their containers; the given container is notified about the change.
         */
        public static UpdateAsyncTask createInstance_UpdateGroupInsideOneContainer(List<SmartItem> orderedList, SmartContainerDescription container)
        {
            UpdateAsyncTask instance = new UpdateAsyncTask();

            // A copy of the list is taken, so later changes to the caller's list do not affect the
            // saved group.
            instance.saveItems = new ArrayList<>(orderedList);
            instance.notifyContainer1 = container;
            instance.notifyContainer2 = null;

            return instance;
        }

        /**
         * Moves a single item from the old container to the end of the new container. Both containers are notified.
         */
        public static UpdateAsyncTask createInstance_MoveOneItem(SmartItem saveItem, SmartContainerDescription oldContainer, SmartContainerDescription newContainer)
        {
            UpdateAsyncTask instance = new UpdateAsyncTask();

            instance.saveItems = new ArrayList<>();
            instance.saveItems.add(saveItem);
            instance.notifyContainer1 = oldContainer;
            instance.notifyContainer2 = newContainer;
            // The new container is both the move target and the second container notified; the old
            // one, read before the move, is the first.
            instance.moveToContainer = newContainer;

            return instance;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            for (SmartItem saveItem : saveItems)
            {
                // Null items are skipped, and null notify containers are skipped by NewStorage.
                if (saveItem == null)
                    continue;

                SmartContainerDescription container = saveItem.getContainerAsDescription();

                // items inside a template list are never saved as done
                if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_LIST)
                {
                    // The item's container is read before the update, so for a move the template
                    // check applies to the old list.
                    SmartItem parentList = (SmartItem) NewStorage.restoreContainerFromDescription(container);
                    if (parentList != null && parentList.isTemplateList())
                    {
                        saveItem.isDone = false;
                    }
                }

                // Each item posts its own ONE_ITEM event; the container events follow once after
                // the whole loop.
                NewStorage.update(saveItem, moveToContainer);
            }
            NewStorage.notifyContainersAboutContentChanged(notifyContainer1, notifyContainer2);

            return null;
        }
    }

    // *********************************** Adding (new) items  ***********************************

    /**
     * Adds every item of the given list as a new item to the destination container.
     */
    public static void addNewItems(List<SmartItem> items, SmartContainerDescription destinationContainer)
    {
        for (SmartItem item : items)
            addNewItem(item, destinationContainer, null);
    }

    /**
     * If the item is a List, then only the list item is saved, not its content.
     */
    public static void addNewItem(SmartItem item, SmartContainerDescription container, OnAddingItemResultListener resultListener)
    {
        if (item != null)
        {
            item.setId(0);

            AddAsyncTask.createInstance_SimpleAdd(item, container, resultListener).execute();
        }
    }

    public interface OnAddingItemResultListener
    {
        /**
         * Called with the id of the newly added item after it has been saved.
         */
        void onItemAdded(int newItemId);
    }


}
