/*
 * Plain holder for the outcome of an edit: whether the item was saved, whether it was deleted, and
 * the item itself. The package-private constructor means only this package can create it.
 */
package ch.garmevio.smartlist.edit_item_properties;

import ch.garmevio.smartlist.data_room.SmartItem;

/**
 * Event sent after an item edit.
 */
public class EditItem_EventBus_ItemChangedEvent {
    public boolean isSaved;
    public boolean isDeleted;
    public SmartItem item;

    EditItem_EventBus_ItemChangedEvent(boolean isSaved, boolean isDeleted, SmartItem item) {
        this.isSaved = isSaved;
        this.isDeleted = isDeleted;
        this.item = item;
    }
}
