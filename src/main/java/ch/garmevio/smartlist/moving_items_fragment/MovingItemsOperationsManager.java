/*
 * Builds the quick menu of move or copy targets for one item, as ItemLocationOperation objects in
 * a fixed order: Today, Later, long-living, templates. Today, long-living and templates are left
 * out when they are the current container, compared by reference against the shared constants;
 * Later is always offered. Entries whose display text is null or empty are then removed, so only
 * operations with something to show remain.
 */
package ch.garmevio.smartlist.moving_items_fragment;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.moving_items_fragment.operations.Operation_CopyTo;
import ch.garmevio.smartlist.moving_items_fragment.operations.Operation_MoveTo;
import ch.garmevio.smartlist.moving_items_fragment.operations.ItemLocationOperation;

import java.util.ArrayList;
import java.util.List;

public class MovingItemsOperationsManager
{
    public enum MenuType { MENU_MOVE, MENU_COPY }

    /**
     * A null menuType adds nothing and yields an empty list. For example, MENU_MOVE with
     * currentContainer TAB_TODAY gives Later, long-living and templates before the text filter
     * runs.
     */
    public static List<ItemLocationOperation> getAvailable(FragmentActivity context, SmartItem item, SmartTab currentTab, SmartContainer currentContainer, MenuType menuType)
    {
        List<ItemLocationOperation> order = new ArrayList<>();

        if (menuType == MenuType.MENU_MOVE)
        {
            if (currentContainer != SmartTab.TAB_TODAY)
            {
                order.add(new Operation_MoveTo(context, item, currentTab, SmartTab.TAB_TODAY));
            }
            order.add(new Operation_MoveTo(context, item, currentTab, SmartTab.TAB_LATER));

            if (currentContainer != SmartSubTab.SUB_TAB_LONG_LIVING)
            {
                order.add(new Operation_MoveTo(context, item, currentTab, SmartSubTab.SUB_TAB_LONG_LIVING));
            }
            if (currentContainer != SmartSubTab.SUB_TAB_TEMPLATES)
            {
                order.add(new Operation_MoveTo(context, item, currentTab, SmartSubTab.SUB_TAB_TEMPLATES));
            }
        }
        if (menuType == MenuType.MENU_COPY)
        {
            if (currentContainer != SmartTab.TAB_TODAY)
            {
                order.add(new Operation_CopyTo(context, item, currentTab, SmartTab.TAB_TODAY));
            }
            order.add(new Operation_CopyTo(context, item, currentTab, SmartTab.TAB_LATER));

            if (currentContainer != SmartSubTab.SUB_TAB_LONG_LIVING)
            {
                order.add(new Operation_CopyTo(context, item, currentTab, SmartSubTab.SUB_TAB_LONG_LIVING));
            }
            if (currentContainer != SmartSubTab.SUB_TAB_TEMPLATES)
            {
                order.add(new Operation_CopyTo(context, item, currentTab, SmartSubTab.SUB_TAB_TEMPLATES));
            }
        }
        // Walks backwards so that removing index k does not shift the entries that are still to be
        // checked.
        for (int k = order.size() - 1; k >= 0; k--)
        {
            String description = order.get(k).getText(context);
            if ((description == null) || (description.length() == 0))
            {
                order.remove(k);
            }
        }
        return order;
    }

}
