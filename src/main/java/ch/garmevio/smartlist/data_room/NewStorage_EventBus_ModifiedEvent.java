package ch.garmevio.smartlist.data_room;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;

import java.util.List;

/**
 * This object represents a change in the NewStorage class, posted on the EventBus.
 */
public class NewStorage_EventBus_ModifiedEvent
{
    enum WhatChanged
    {
        UNKNOWN,
        CONTAINER_CONTENT,
        ONE_ITEM,
    }

    /**
     * A null value makes every affects check return false.
     */
    private NewStorage_EventBus_ModifiedEvent.WhatChanged whatChanged;
    private SmartContainerDescription containerContentChanged;
    private int changedItemId;

    // constructor
    NewStorage_EventBus_ModifiedEvent(NewStorage_EventBus_ModifiedEvent.WhatChanged whatChanged, SmartContainerDescription containerContentChanged, int changedItemId)
    {
        this.whatChanged = whatChanged;
        this.containerContentChanged = containerContentChanged;
        this.changedItemId = changedItemId;
    }

    /**
     * Indicates if this modified event was about the given container. UNKNOWN changes always return TRUE, ONE_ITEM changes always return FALSE.
     */
    public boolean affectsContainer(SmartContainer container)
    {
        return (container != null && affectsContainer(new SmartContainerDescription(container)));
    }

    public boolean affectsContainer(SmartContainerDescription container)
    {
        if (whatChanged == null)
            return false;

        switch (whatChanged)
        {
            case UNKNOWN:
                // UNKNOWN is posted by deleteAll, so every listener must assume its data changed.
                return true;

            case CONTAINER_CONTENT:
                // Events without a container never match a given container.
                if (container != null && containerContentChanged != null &&
                        container.getContainerType() == containerContentChanged.getContainerType() &&
                        container.getContainerId() == containerContentChanged.getContainerId())
                    return true;
                else
                    return false;
        }

        return false;
    }

    /**
     * Indicates if this modified event was about one of the given items. UNKNOWN changes always return TRUE, CONTAINER_CONTENT changes always return FALSE.
     */
    public boolean affectsItems(List<SmartItem> items)
    {
        if (whatChanged == null)
            return false;

        switch (whatChanged)
        {
            case UNKNOWN:
                return true;

            case ONE_ITEM:
                if (items == null)
                    return false;

                // Stops at the first matching id; an item list holding null elements throws here.
                for (SmartItem item : items)
                    if (item.getId() == changedItemId)
                        return true;
        }

        return false;
    }

    /**
     * Only returns something meaningful for changes of type ONE_ITEM; else, it returns 0.
     */
    public int getAffectedItemId()
    {
        if (whatChanged == WhatChanged.ONE_ITEM)
            return changedItemId;
        else
            return 0;
    }

    /**
     * Returns the date if this is a CONTAINER_CONTENT change of a date container; else, it returns null.
     */
    public SmartDate getChangedDate()
    {
        // Throws if a CONTAINER_CONTENT event was built without a container; the notify path in
        // NewStorage skips null containers, so it does not post such events.
        if (whatChanged == WhatChanged.CONTAINER_CONTENT && containerContentChanged.getContainerType() == SmartContainer.CONTAINER_TYPE_DATE)
            return new SmartDate(containerContentChanged.getContainerId());

        else
            return null;
    }

    /**
     * Returns true only if this class was created with WhatChanged.UNKNOWN.
     */
    public boolean isUnknownChange()
    {
        return whatChanged == WhatChanged.UNKNOWN;
    }

}
