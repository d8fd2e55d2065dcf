/*
 * Message posted when a gallery image is picked, pairing the target item id with the chosen photo
 * resource. The fields are private and only have getters, so they stay fixed after construction.
 */
package ch.garmevio.smartlist.edit_item_properties.change_image_tools;

public class ImageSelectedEvent {
    private int itemId;
    private String newPhotoRes;

    public ImageSelectedEvent(int itemId, String newPhotoRes) {
        this.itemId = itemId;
        this.newPhotoRes = newPhotoRes;
    }

    public int getItemId() {
        return itemId;
    }

    public String getNewPhotoRes() {
        return newPhotoRes;
    }
}
