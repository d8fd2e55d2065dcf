/*
 * Base for menu entries that relocate one item. It keeps the activity weakly, along with the item,
 * the tab the item sits in now and the chosen destination. It takes the menu icon from that
 * destination, and subclasses supply the label and the action.
 */
package ch.garmevio.smartlist.moving_items_fragment.operations;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.lang.ref.WeakReference;

abstract public class ItemLocationOperation implements SmartMenuItem
{
    /**
     * Held weakly so that a menu entry kept after the activity is gone does not keep the activity
     * alive; execute must check it for null before use.
     */
    WeakReference<FragmentActivity> activityWeak;
    protected SmartItem item;
    SmartTab currentRoot;
    SmartContainer destinationRoot;

    ItemLocationOperation(FragmentActivity activity, SmartItem item, SmartTab currentRoot, SmartContainer destinationRoot)
    {
        activityWeak = new WeakReference<>(activity);
        this.item = item;
        this.currentRoot = currentRoot;
        this.destinationRoot = destinationRoot;
    }

    @Override
    public int getIcon()
    {
        // No destination chosen yet shows no icon.
        return destinationRoot != null ? destinationRoot.getIconForMenu() : 0;
    }

    @Override
    public int getTextColor(Context context)
    {
        return context.getResources().getColor(R.color.list_menu_text_white);
    }

    @Override
    abstract public String getText(Context context);

    public abstract void execute();
}
