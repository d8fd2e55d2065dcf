/*
 * Menu entries for the add button's long-press menu: getMenuItemsForContainer picks which of the
 * two entries a container offers, and each entry gives a SmartMenuAdapter row its icon, text and
 * colour. A click handler gets the chosen constant back through getOperation.
 */
package ch.garmevio.smartlist.list_viewers.tools;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the long-press menu of the "+" button; each item returns itself as its operation.
 */
public enum HomeAdd_MenuItem implements SmartMenuItem {
    ADD_ITEMS,
    CREATE_LIST;

    /**
     * Today and Later can get items and lists, a list only items, anything else nothing.
     */
    public static List<HomeAdd_MenuItem> getMenuItemsForContainer(SmartContainer container) {
        List<HomeAdd_MenuItem> list = new ArrayList<>();
        // Identity comparison, so only the two tab constants themselves qualify; a null container
        // matches no branch and gets an empty list.
        if (container == SmartTab.TAB_TODAY || container == SmartTab.TAB_LATER) {
            list.add(ADD_ITEMS);
            list.add(CREATE_LIST);
        } else if (container instanceof SmartItem) {
            list.add(ADD_ITEMS);
        }
        return list;
    }

    @Override
    public int getIcon() {
        // With two constants, every value other than ADD_ITEMS is CREATE_LIST, so a plain choice
        // covers both.
        return this == ADD_ITEMS ? R.drawable.add_button_normal_gray : R.drawable.container_list;
    }

    @Override
    public String getText(Context context) {
        return context.getString(this == ADD_ITEMS ? R.string.home_add_items : R.string.home_create_list);
    }

    @Override
    public int getTextColor(Context context) {
        return context.getResources().getColor(R.color.list_menu_text_white);
    }

    @Override
    public HomeAdd_MenuItem getOperation() {
        return this;
    }
}
