/*
 * Menu entry that moves an item. It mirrors the copy entry, but calls the helper's move and opens
 * the moving-items screen in move mode. Labels and actions are chosen by identity comparison of
 * the destination with fixed tab and sub-tab instances. Moves to Today and moves of a list into a
 * sub-tab happen at once; every other case opens the screen to finish the choice.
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

public class Operation_MoveTo extends ItemLocationOperation
{
    public Operation_MoveTo(FragmentActivity activity, SmartItem item, SmartTab currentRoot, SmartContainer destinationRoot)
    {
        super(activity, item, currentRoot, destinationRoot);
    }

    @Override
    public String getText(Context context)
    {
        if (destinationRoot == null)
            return context.getString(R.string.move_to);

        if (destinationRoot == SmartTab.TAB_TODAY)
            return String.format(context.getString(R.string.move_to_x), SmartTab.TAB_TODAY.getName());

        // For the Later tab the label depends on where the item is now: an item already in Later
        // gets the change-date text, and any other item gets the set-date text.
        if (destinationRoot == SmartTab.TAB_LATER)
            return currentRoot == SmartTab.TAB_LATER ? context.getString( R.string.change_date) : context.getString(R.string.set_date);

        if (destinationRoot == SmartSubTab.SUB_TAB_LONG_LIVING)
            return item.isList() ? String.format(context.getString(R.string.move_list_to_x), destinationRoot.getName())
                    : String.format(context.getString(R.string.move_item_to_x), destinationRoot.getName());

        // A list gets the convert-into-template text. A single item gets the move-to text with the
        // sub-tab name and an ellipsis, since execute passes it on to another screen.
        if (destinationRoot == SmartSubTab.SUB_TAB_TEMPLATES)
            return item.isList() ? context.getString( R.string.convert_into_template_list_move)
                    : String.format(context.getString(R.string.move_to_x)+"...", destinationRoot.getName());
        return "";
    }

    @Override
    public void execute()
    {
        FragmentActivity activity = activityWeak.get();
        // Returns silently when the activity has been collected, because every launch below needs
        // it.
        if(activity == null) return;

        if(destinationRoot == null) {
            MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.MOVE);
        } else if(destinationRoot == SmartTab.TAB_TODAY) {
            AsyncHelper_SaveMoveCopy.moveItem(item, new SmartContainerDescription(destinationRoot));
        }else
            if(destinationRoot == SmartTab.TAB_LATER) {
            // A move into Later always goes through the screen, which matches the set-date and
            // change-date labels.
            MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.MOVE);
        }else
            if(destinationRoot == SmartSubTab.SUB_TAB_LONG_LIVING) {
            // Only whole lists move straight into these sub-tabs; single items are handed to the
            // screen.
            if(item.isList())
                AsyncHelper_SaveMoveCopy.moveItem(item, new SmartContainerDescription(destinationRoot));
            else
                MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.MOVE);
        }else
            if(destinationRoot == SmartSubTab.SUB_TAB_TEMPLATES) {
            if(item.isList())
                AsyncHelper_SaveMoveCopy.moveItem(item, new SmartContainerDescription(destinationRoot));
            else
                MovingItemsFragment.launch(activity, item.getId(), destinationRoot, MovingItemsFragment.MoveCopyOperation.MOVE);
        }
    }

    @Override
    public Object getOperation()
    {
        return new Object();
    }
}
