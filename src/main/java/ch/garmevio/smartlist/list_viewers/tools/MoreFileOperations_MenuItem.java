/*
 * Six entries of the bottom menu, in declaration order; getAll feeds them to a SmartMenuAdapter
 * and each constant supplies its own icon, label and colour through a switch. The menu's click
 * handler turns the chosen row back into its constant by getOperation, which returns the constant
 * itself.
 */
package ch.garmevio.smartlist.list_viewers.tools;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * Entries of the bottom "More" menu: the multi-select operations and the download by PIN.
 */
public enum MoreFileOperations_MenuItem implements SmartMenuItem {
    MOVE_TO,
    COPY_TO,
    DELETE,
    MANUAL_SORT,
    SEND_TO_EXCHANGE,
    DOWNLOAD_FROM_EXCHANGE;

    /**
     * All entries in display order; a click index maps straight into this list.
     */
    public static List<MoreFileOperations_MenuItem> getAll() {
        // values() follows declaration order, so reordering the constants reorders the menu and
        // shifts the click indexes; the list from Arrays.asList is fixed-size, so adding or
        // removing throws.
        return Arrays.asList(values());
    }

    @Override
    public int getIcon() {
        switch (this) {
            case MOVE_TO: return R.drawable.list_menu_icon_move;
            case COPY_TO: return R.drawable.list_menu_icon_copy;
            case DELETE: return R.drawable.list_menu_icon_delete;
            case MANUAL_SORT: return R.drawable.list_menu_icon_sort;
            case SEND_TO_EXCHANGE: return R.drawable.list_menu_icon_send;
            case DOWNLOAD_FROM_EXCHANGE: return R.drawable.list_menu_icon_download;
            // Not reached while every constant has a case; 0 is what SmartMenuAdapter treats as no
            // icon and hides.
            default: return 0;
        }
    }

    @Override
    public String getText(Context context) {
        switch (this) {
            case MOVE_TO: return context.getString(R.string.list_menu_button_operation_move_to);
            case COPY_TO: return context.getString(R.string.list_menu_button_operation_copy_to);
            case DELETE: return context.getString(R.string.list_menu_button_operation_delete);
            case MANUAL_SORT: return context.getString(R.string.more_menu_change_order);
            case SEND_TO_EXCHANGE: return context.getString(R.string.list_menu_button_operation_send_to);
            case DOWNLOAD_FROM_EXCHANGE: return context.getString(R.string.more_menu_download_by_pin);
            default: return null;
        }
    }

    @Override
    public int getTextColor(Context context) {
        // Only DELETE gets the orange colour; every other entry is white.
        return context.getResources().getColor(this == DELETE ? R.color.list_menu_text_orange : R.color.list_menu_text_white);
    }

    @Override
    public MoreFileOperations_MenuItem getOperation() {
        return this;
    }
}
