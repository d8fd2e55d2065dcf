/*
 * Two-entry choice menu offered after template items are scheduled; getAll lists the entries in
 * declaration order for a SmartMenuAdapter, and getOperation returns the clicked constant itself
 * so the handler can tell extract from add-as-list.
 */
package ch.garmevio.smartlist.list_viewers.tools;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * After template items are scheduled for a day: copy them loose into it, or as a new list named
 * after the template.
 */
public enum ScheduleSelect_ExtractOrAddList_MenuItem implements SmartMenuItem {
    EXTRACT_ITEMS,
    ADD_LIST;

    public static List<ScheduleSelect_ExtractOrAddList_MenuItem> getAll() {
        return Arrays.asList(values());
    }

    @Override
    public int getIcon() {
        // Each choice here is binary: anything but EXTRACT_ITEMS is ADD_LIST, so a new constant
        // would silently take ADD_LIST's icon and text.
        return this == EXTRACT_ITEMS ? R.drawable.list_menu_scheduled_arrived_accept_extract : R.drawable.list_menu_scheduled_arrived_accept_as_list;
    }

    @Override
    public String getText(Context context) {
        return context.getString(this == EXTRACT_ITEMS ? R.string.schedule_extract_items : R.string.schedule_add_as_list);
    }

    @Override
    public int getTextColor(Context context) {
        return context.getResources().getColor(R.color.list_menu_text_white);
    }

    @Override
    public ScheduleSelect_ExtractOrAddList_MenuItem getOperation() {
        return this;
    }
}
