package ch.garmevio.smartlist.data_room;

import androidx.room.Room;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewStorage
{
    /**
     * One database instance is built when the class is first used and is shared by all callers;
     * migrations 1 to 2 and 2 to 3 are registered so older files can be opened.
     */
    private static SmartAppRoomDatabase db
            = Room.databaseBuilder(GarmevioApp.getAppContext(), SmartAppRoomDatabase.class, "smartlist_app.db")
                    .addMigrations(SmartAppRoomDatabase.MIGRATION_1_2)
                    .addMigrations(SmartAppRoomDatabase.MIGRATION_2_3)
            .build();

    /**
     * The database requires which container is for this item, and at which position, so this will TAKE CARE of these parts for you.
     */
    static public int add(SmartItem item, SmartContainer container)
    {
        // The container and position must be set before insert, because they are stored with the
        // row.
        intelligentAddItemTo(item, new SmartContainerDescription(container));
        long insertedID[] = db.getSmartItemDao().insertAll(item);
        // The event is posted even if no id came back.
        modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.CONTAINER_CONTENT, new SmartContainerDescription(container), 0);

        // return the id of the inserted item
        if (insertedID != null && insertedID.length > 0)
        {
            return (int) insertedID[0];
        }

        // Zero is the "not inserted" result, and AddAsyncTask also uses 0 as "no original item".
        return 0;
    }

    static int add(SmartItem item, SmartContainerDescription container)
    {
        // An unknown type, or a List id that no longer exists, gives null, and nothing is
        // inserted.
        SmartContainer c = restoreContainerFromDescription(container);
        if (c != null)
            return add(item, c);

        return 0;
    }

    /**
     * Sets the given container on the item and places the item after the last item of that container.
     */
    private static void intelligentAddItemTo(SmartItem item, SmartContainerDescription container)
    {
        item.setContainerType(container.getContainerType());
        item.setContainerId(container.getContainerId());
        // The first row is taken as the highest position. In an empty container the item gets
        // position 1; if the highest is 7, it gets 8.
        List<SmartItem> siblings = db.getSmartItemDao().selectMaxPositioned(container.getContainerType(), container.getContainerId());

        int maxPosition = 0;
        if (siblings.size() > 0)
            maxPosition = siblings.get(0).getPosition();

        item.setPosition(maxPosition + 1);
    }

    static public void addAll(List<SmartItem> items, SmartContainer container)
    {
        for (SmartItem item : items)
            add(item, container);
    }

    static public void addAll(List<SmartItem> items, SmartContainerDescription container)
    {
        for (SmartItem item : items)
            add(item, container);
    }

    /**
     * Container types: tab, date, list, subtab.
     */
    public static SmartContainer restoreContainerFromDescription(SmartContainerDescription container)
    {
        // Any other type returns null, and callers must handle it.
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_TAB)
            return SmartTab.fromInt(container.getContainerId());

        else
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_DATE)
        {
            return new SmartDate(container.getContainerId());
        }

        else
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_LIST)
            return findById(container.getContainerId());

        else
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_SUB_TAB)
            return SmartSubTab.fromInt(container.getContainerId());

        // failed
        return null;
    }

    static List<SmartItem> getTabContent(int containerTabId)
    {
        return db.getSmartItemDao().selectByContainerTab(containerTabId);
    }

    static List<SmartItem> getTabContent(SmartTab tab)
    {
        return getTabContent(tab.getThisAsContainerId());
    }

    static List<SmartItem> getSubTabContent(int containerSubTabId)
    {
        return db.getSmartItemDao().selectByContainerSubTab(containerSubTabId);
    }

    static List<SmartItem> getSubTabContent(SmartSubTab tab)
    {
        return db.getSmartItemDao().selectByContainerSubTab(tab.getThisAsContainerId());
    }

    static List<SmartItem> getListContent(int containerListId)
    {
        return db.getSmartItemDao().selectByContainerList(containerListId);
    }

    static List<SmartItem> getListContent(SmartItem list)
    {
        return getListContent(list.getId());
    }

    static List<SmartItem> getDateContent(int containerDateId)
    {
        return db.getSmartItemDao().selectByContainerDate(containerDateId);
    }

    static List<SmartItem> getAllPlannedItems()
    {
        return db.getSmartItemDao().selectByContainerIsAnyDate();
    }

    public static List<SmartItem> getContainerContent(SmartContainerDescription container)
    {
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_TAB)
            return getTabContent(container.getContainerId());
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_LIST)
            return getListContent(container.getContainerId());
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_DATE)
            return getDateContent(container.getContainerId());
        if (container.getContainerType() == SmartContainer.CONTAINER_TYPE_SUB_TAB)
            return getSubTabContent(container.getContainerId());

        // Unknown types give null, not an empty list.
        return null;
    }

    public static SmartItem findById(int id)
    {
        return db.getSmartItemDao().selectById(id);
    }

    public static List<SmartItem> findItemsByProduct(String productId)
    {
        return db.getSmartItemDao().selectByProductId(productId);
    }

    public static List<SmartItem> getItemsWithCustomPhoto()
    {
        return db.getSmartItemDao().selectItemsWithCustomPhoto();
    }

    /**
     * Updates the item in its current container.
     * @param item
     */
    static public void update(SmartItem item)
    {
        update(item, null);
    }

    /**
     * Updates the item. If a value is passed to containerToMoveTo, then the item is moved to the end of that container.
     */
    static void update(SmartItem item, SmartContainerDescription containerToMoveTo)
    {
        if (containerToMoveTo != null)
            intelligentAddItemTo(item, containerToMoveTo);

        // insertAll is also used for updates here; the existing id makes it write over the stored
        // row.
        db.getSmartItemDao().insertAll(item);

        // Only ONE_ITEM is posted; containers affected by a move must be notified separately with
        // notifyContainersAboutContentChanged.
        modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.ONE_ITEM, null, item.getId());
    }

    /**
     * Notifies that the content of the given containers has changed. Null params are skipped. This is useful if you moved Items into or out of a container.
     */
    static void notifyContainersAboutContentChanged(SmartContainerDescription... changedContainers)
    {
        for (SmartContainerDescription container : changedContainers)
        {
            if (container != null)
                modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.CONTAINER_CONTENT, container, 0);
        }
    }

    public static void delete(int itemId)
    {
        SmartItem item = findById(itemId);

        // An unknown id, e.g. an item deleted twice, deletes nothing.
        if (item == null)
            return;

        if (item.isList())
            deleteList(item);

        else
            deleteSimpleItem(item);
    }

    private static void deleteSimpleItem(SmartItem item)
    {
        final int delId = item.getId();

        if (!item.isList())
        {
            SmartContainerDescription container = item.getContainerAsDescription();
            db.getSmartItemDao().deleteById(item.getId());

            modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.CONTAINER_CONTENT, container, 0);
            modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.ONE_ITEM, null, delId);
        }
    }

    private static void deleteList(SmartItem item)
    {
        if (!item.isList())
            return;

        final int delId = item.getId();

        SmartContainerDescription container = item.getContainerAsDescription();

        // delete content
        List<SmartItem> content = db.getSmartItemDao().selectByContainerList(item.getId());
        // Content is deleted before the List itself; items inside a List are not Lists, so one
        // level is enough.
        for (SmartItem ci : content)
            db.getSmartItemDao().deleteById(ci.getId());

        db.getSmartItemDao().deleteById(item.getId());

        modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.CONTAINER_CONTENT, container, 0);
        modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.ONE_ITEM, null, delId);
    }

    /**
     * Deletes all previous items in that container, and adds the new ones to end of that container.
     * @param toContainer the container to replace
     * @param list the new items to add, can be empty
     */
    public static void replaceContainerContent(SmartContainerDescription toContainer, List<SmartItem> list)
    {
        // A null list leaves the old content in place, while an empty list clears the container.
        if (list == null)
            return;

        // NOTE: the change notification is done by add(), or below for an empty list

        List<SmartItem> old = getContainerContent(toContainer);
        if (old != null)
        {
            // Old rows are deleted without an event; the CONTAINER_CONTENT events posted by add
            // cover this, and an empty new list gets its own.
            for (SmartItem item : old)
                db.getSmartItemDao().deleteById(item.getId());
        }
        if (list.isEmpty())
            notifyContainersAboutContentChanged(toContainer);

        // add new items
        addAll(list, toContainer);
    }


    public static void deleteAll()
    {
        db.getSmartItemDao().deleteAll();

        modified(NewStorage_EventBus_ModifiedEvent.WhatChanged.UNKNOWN, null, 0);
    }

    /**
     * Posts a modified event to all listeners.
     * @param whatChanged tells what has been modified (UNKNOWN if it is not known exactly)
     * @param container the container whose content has changed, or null
     * @param changedItemId if there is a change to one item then this value indicates its id
     */
    private static void modified(NewStorage_EventBus_ModifiedEvent.WhatChanged whatChanged, SmartContainerDescription container, int changedItemId)
    {
        EventBus.getDefault().post(new NewStorage_EventBus_ModifiedEvent(whatChanged, container, changedItemId));
    }

    // ================================================== Special Date Methods ==================================================

    private static Comparator<SmartDate> mSmartDateComparator = new Comparator<SmartDate>()
    {
        @Override
        public int compare(SmartDate date0, SmartDate date1)
        {
            return SmartDate.compare(date0, date1);
        }
    };

    public static List<SmartDate> getAllPlannedDatesWithItems()
    {
        List<SmartDate> dates = new ArrayList<>();
        for (SmartItem plannedItem : getAllPlannedItems())
            dates.add(plannedItem.getDate());

        // TODO: this double For loop CAN BE INCREDIBLY SLOW
        List<SmartDate> limited = new ArrayList<>();
        // Removes repeated dates by container id while keeping the first of each; null dates are
        // always kept, because the comparison skips them.
        for (SmartDate date : dates)
        {
            boolean filterOut = false;

            for (SmartDate otherDate : limited)
            {
                if (otherDate == null || date == null)
                    continue;

                if (otherDate.getThisAsContainerId() == date.getThisAsContainerId())
                {
                    filterOut = true;
                    break;
                }
            }

            if (!filterOut)
                limited.add(date);
        }

        // Sorting happens after duplicates are removed, so the comparator only sees distinct
        // dates, plus any nulls.
        Collections.sort(limited, mSmartDateComparator);

        return limited;
    }

    public static boolean canPutItemInContainer(boolean isItemList, SmartContainerDescription container)
    {
        int containerType = container.getContainerType();

        if (containerType == SmartContainer.CONTAINER_TYPE_TAB)
        {
            // among the tabs, items can only be added to the Today tab
            return (SmartTab.fromInt(container.getContainerId()) == SmartTab.TAB_TODAY);
        }
        else if (containerType == SmartContainer.CONTAINER_TYPE_DATE)
        {
            // in different dates both simple items and lists can be added
            return true;
        }
        else if (containerType == SmartContainer.CONTAINER_TYPE_LIST)
        {
            // in lists you can add simple items, but not other lists
            return !isItemList;
        }
        else if (containerType == SmartContainer.CONTAINER_TYPE_SUB_TAB)
        {
            // only lists can be added to subtabs
            return isItemList;
        }

        // Unknown container types never accept items.
        return false;
    }


}
