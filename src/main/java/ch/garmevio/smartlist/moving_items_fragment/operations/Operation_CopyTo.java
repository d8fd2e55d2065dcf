/*
 * Menu entry that copies an item to a destination root. It picks both its label and its action by
 * comparing the destination, by identity, against fixed tab and sub-tab instances. Destinations
 * that need no further input copy at once through the async save helper: Today, and a list going
 * to the long-living or templates sub-tab. All other cases, including no destination, open the
 * moving-items screen in copy mode so the choice can be finished there.
 */
package ch.garmevio.smartlist.moving_items_fragment.operations;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.moving_items_fragment.MovingItemsFragment;

public class Operation_CopyTo extends ItemLocationOperation
{
    public Operation_CopyTo(FragmentActivity activity, SmartItem item, SmartTab currentRoot, SmartContainer destinationRoot)
    {
        super(activity, item, currentRoot, destinationRoot);
    }

    @Override
    public String getText(Context context)
    {
        // A null destination gives the generic copy label, and a destination that matches none of
        // the checks below falls through to an empty string.
        if (destinationRoot == null)
            return context.getString(R.string.copy_to);

        if (destinationRoot == SmartTab.TAB_TODAY)
            return String.format(context.getString(R.string.copy_to_x), SmartTab.TAB_TODAY.getName());

        if (destinationRoot == SmartTab.TAB_LATER)
            return context.getString(R.string.copy_to_date);

        // Lists and single items get different wording; for example, a list gets the copy-list
        // text formatted with the sub-tab's name.
        if (destinationRoot == SmartSubTab.SUB_TAB_LONG_LIVING)
            return item.isList() ? String.format(context.getString(R.string.copy_list_to_x), destinationRoot.getName())
                    : String.format(context.getString(R.string.copy_item_to_x), destinationRoot.getName());

        // A single item gets a trailing ellipsis because execute sends it on to another screen
        // instead of copying it at once.
        if (destinationRoot == SmartSubTab.SUB_TAB_TEMPLATES)
            return context.getString(R.string.convert_into_template_list_as_copy)
                    + (item.isList() ? "" : "...");
        return "";
    }

    @Override
    public void execute()
    {
        FragmentActivity activity = activityWeak.get();
        // The activity may be gone by the time the entry runs, and in that case nothing happens.
        if(activity == null) return;

        // Here destinationRoot is null, so the screen opens with no preselected destination.
        if(destinationRoot == null) {
            MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.COPY);
        } else if(destinationRoot == SmartTab.TAB_TODAY) {
            AsyncHelper_SaveMoveCopy.copyItem(item, new SmartContainerDescription(destinationRoot));
        }else
            if(destinationRoot == SmartTab.TAB_LATER) {
            MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.COPY);
        }else
            if(destinationRoot == SmartSubTab.SUB_TAB_LONG_LIVING) {
            if(item.isList())
                AsyncHelper_SaveMoveCopy.copyItem(item, new SmartContainerDescription(destinationRoot));
            else
                MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.COPY);
        }else
            if(destinationRoot == SmartSubTab.SUB_TAB_TEMPLATES) {
            if(item.isList())
                AsyncHelper_SaveMoveCopy.copyItem(item, new SmartContainerDescription(destinationRoot));
            else
                MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.COPY);
        }
    }

    @Override
    public Object getOperation()
    {
        return new Object();
    }

}
