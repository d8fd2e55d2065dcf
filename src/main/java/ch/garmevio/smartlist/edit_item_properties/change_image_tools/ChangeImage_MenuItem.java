/*
 * Enumerates the image actions offered when changing an item's picture, and supplies each one's
 * icon, label and text colour for display through the SmartMenuItem interface. getAll builds the
 * list shown for a given situation, and getOperation lets a picked entry stand for its own action.
 */
package ch.garmevio.smartlist.edit_item_properties.change_image_tools;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.ArrayList;
import java.util.List;

public enum ChangeImage_MenuItem implements SmartMenuItem {
    CHOOSE_FROM_LIBRARY,
    FIND_ON_THE_INTERNET,
    TAKE_A_PHOTO, SHOW_FULL_SIZE_PHOTO;

    /**
     * The order is fixed: the full-size view comes first when a photo exists, then the camera, and
     * the gallery always comes last. FIND_ON_THE_INTERNET is never added. For example,
     * hasPhoto=false and hasCamera=true gives [TAKE_A_PHOTO, CHOOSE_FROM_LIBRARY].
     */
    public static List<ChangeImage_MenuItem> getAll(boolean hasPhoto, boolean hasCamera) {
        List<ChangeImage_MenuItem> list = new ArrayList<>();

        if (hasPhoto) {
            list.add(SHOW_FULL_SIZE_PHOTO);
        }

        if (hasCamera) {
            list.add(TAKE_A_PHOTO);
        }

        list.add(CHOOSE_FROM_LIBRARY);

        return list;
    }

    @Override
    public int getIcon() {
        switch(this) {
            case CHOOSE_FROM_LIBRARY:
                return R.drawable.menu_item_image_from_gallery;
            case FIND_ON_THE_INTERNET:
                return R.drawable.menu_item_image_find_on_the_internet;
            case TAKE_A_PHOTO:
                return R.drawable.menu_item_image_take_a_photo;
            case SHOW_FULL_SIZE_PHOTO:
                return R.drawable.menu_item_image_show_full_size_photo;
            // Every current constant has a case, so 0 is only reached for a constant added later
            // without one.
            default: return 0;
        }
    }

    @Override
    public String getText(Context context) {
        switch(this) {
            case CHOOSE_FROM_LIBRARY:
                return context.getString(R.string.change_image_choose_from_library);
            case FIND_ON_THE_INTERNET:
                return context.getString(R.string.change_image_find_on_the_internet);
            case TAKE_A_PHOTO:
                return context.getString(R.string.change_image_take_a_photo);
            case SHOW_FULL_SIZE_PHOTO:
                return context.getString(R.string.change_image_show_full_size_photo);
            default: return null;
        }
    }

    @Override
    public int getTextColor(Context context) {
        // Every entry uses the same white text colour, whatever the action.
        return context.getResources().getColor(R.color.list_menu_text_white);
    }

    @Override
    public ChangeImage_MenuItem getOperation() {
        return this;

    }
}
