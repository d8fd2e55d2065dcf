/*
 * A ListMenuButton for template lists; showMenu offers two entries, and both copy mList through
 * AsyncHelper_SaveMoveCopy.copyItem. They differ only in the target container: the Today tab or
 * the container of a picked date.
 */
package ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.list_viewers.UniversalViewer_PickDate_DialogTools;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Menu of a template list: program a copy of it (list and content) for today or for a date.
 */
public class TemplateListMenuButton extends ListMenuButton
{
    public TemplateListMenuButton(Context context) {
        this(context, null, 0);
    }

    public TemplateListMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateListMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void showMenu()
    {
        // No dialog opens without a list.
        if (mList == null)
            return;

        // The entry order fixes what which means in the click handler.
        final List<ListMenuItem> items = Arrays.asList(
                new ListMenuItem(ListMenuItem.ListMenuOperation.TEMPLATE_PROGRAM_IN_CURRENT),
                new ListMenuItem(ListMenuItem.ListMenuOperation.TEMPLATE_PROGRAM_TO_DATE));

        new AlertDialog.Builder(getContext())
                .setAdapter(new SmartMenuAdapter(getContext(), items), (dialog, which) -> {
                    if (mList == null)
                        return;
                    // Any entry other than programming for today takes the date branch.
                    if (items.get(which).getOperation() == ListMenuItem.ListMenuOperation.TEMPLATE_PROGRAM_IN_CURRENT) {
                        AsyncHelper_SaveMoveCopy.copyItem(mList, new SmartContainerDescription(SmartTab.TAB_TODAY));
                    } else {
                        // The copy is made only when a date comes back and mList is still set at
                        // that moment.
                        UniversalViewer_PickDate_DialogTools.showDatePickerDialog_ListDialog(getContext(), date -> {
                            if (date != null && mList != null)
                                AsyncHelper_SaveMoveCopy.copyItem(mList, new SmartContainerDescription(date));
                        });
                    }
                })
                .show();
    }
}
