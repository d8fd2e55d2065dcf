/*
 * Loads the items for the target-picker dialog and builds the container tree it shows, off the
 * main thread. doInBackground looks up each id in storage and decides whether lists must appear as
 * children of containers. It then builds TreeElement roots for Today, for Later with its dates,
 * and for More with its long-living and templates sub-tabs, each limited by the optional root
 * container. The results are kept in fields and delivered in onPostExecute to a weakly held
 * listener, so a listener that has been collected simply receives nothing.
 */
package ch.garmevio.smartlist.moving_items_fragment;

import android.os.AsyncTask;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrepareItemsAndContainers_AsyncTask extends AsyncTask<Void, Void, Void>
{
    private int[] loadingItemIds;
    private SmartContainer respectRootContainer;
    private boolean isExtractOp;

    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
     * after the background step has finished.
     */
    private List<SmartItem> resultSmartItems;
    private List<TreeElement> resultRoot;

    /**
     * Weak, so the task does not keep the listener, or anything the listener references,
     * reachable.
     */
    private WeakReference<PrepareResultListener> weakListener;

    PrepareItemsAndContainers_AsyncTask(int[] itemIds, SmartContainer respectRootContainer, boolean isExtractOp, PrepareResultListener oListener)
    {
        weakListener = new WeakReference<>(oListener);
        this.loadingItemIds = itemIds;
        this.respectRootContainer = respectRootContainer;
        this.isExtractOp = isExtractOp;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        resultSmartItems = new ArrayList<>();
        // Ids with no stored item are skipped, so the result can be shorter than the id array, or
        // even empty.
        for (int id : loadingItemIds)
        {
            SmartItem sitem = NewStorage.findById(id);
            if (sitem != null)
            {
                resultSmartItems.add(sitem);
            }
        }
        // Lists become selectable targets for a single non-list item, for any group of two or more
        // items, and for extraction. A single list item gets only tabs and dates: one id whose
        // item isList(), with isExtractOp false, gives false, so no list rows are added.
        boolean isSingleNonList = (resultSmartItems.size() == 1) && (resultSmartItems.get(0) != null) && !resultSmartItems.get(0).isList();
        boolean isGroupOperation = (resultSmartItems.size() > 1);
        boolean requiredSelectAllListsFromContainer = isSingleNonList || isGroupOperation || isExtractOp;

        // A null root shows every branch; otherwise only the branch equal to that root by
        // reference is shown. For example, root SUB_TAB_TEMPLATES makes only
        // respectTemplatesSubContainer true, so the More node is built with just the templates
        // child. Root TAB_MORE builds the More node with no sub-tab children.
        boolean respectTodayContainer = (respectRootContainer == null) || (respectRootContainer == SmartTab.TAB_TODAY);
        boolean respectLaterContainer = (respectRootContainer == null) || (respectRootContainer == SmartTab.TAB_LATER);
        boolean respectMoreContainer = (respectRootContainer == null) || (respectRootContainer == SmartTab.TAB_MORE);
        boolean respectLongTermSubContainer = (respectRootContainer == null) || (respectRootContainer == SmartSubTab.SUB_TAB_LONG_LIVING);
        boolean respectTemplatesSubContainer = (respectRootContainer == null) || (respectRootContainer == SmartSubTab.SUB_TAB_TEMPLATES);

        resultRoot = new ArrayList<>();
        if (respectTodayContainer)
        {
            TreeElement todayNode = new TreeElement(SmartTab.TAB_TODAY);
            resultRoot.add(todayNode);

            if (requiredSelectAllListsFromContainer)
            {
                List<SmartItem> lists = selectAllListsFromContainer(SmartTab.TAB_TODAY);
                for (SmartItem item : lists)
                {
                    todayNode.children.add(new TreeElement(item));
                }
            }
        }
        if (respectLaterContainer)
        {
            TreeElement laterNode = new TreeElement(SmartTab.TAB_LATER);
            resultRoot.add(laterNode);

            // Later always gets one node for each date returned by the timeline helper, whether or
            // not lists are added under those dates.
            List<SmartDate> nextSixDates = SmartDate.get_NextSixDays_TimeLine();
            for (SmartDate next : nextSixDates)
            {
                TreeElement dateNode = new TreeElement(next);
                laterNode.children.add(dateNode);

                if (requiredSelectAllListsFromContainer)
                {
                    List<SmartItem> lists = selectAllListsFromContainer(next);
                    for (SmartItem item : lists)
                    {
                        dateNode.children.add(new TreeElement(item));
                    }
                }
            }
        }
        // The More node is added if any of its parts is wanted.
        if (respectLongTermSubContainer | respectTemplatesSubContainer | respectMoreContainer)
        {
            TreeElement moreNode = new TreeElement(SmartTab.TAB_MORE);
            resultRoot.add(moreNode);

            if (respectLongTermSubContainer)
            {
                TreeElement longLivingNode = new TreeElement(SmartSubTab.SUB_TAB_LONG_LIVING);
                moreNode.children.add(longLivingNode);

                if (requiredSelectAllListsFromContainer)
                {
                    List<SmartItem> lists = selectAllListsFromContainer(SmartSubTab.SUB_TAB_LONG_LIVING);
                    for (SmartItem item : lists)
                    {
                        longLivingNode.children.add(new TreeElement(item));
                    }
                }
            }
            if (respectTemplatesSubContainer)
            {
                TreeElement templatesNode = new TreeElement(SmartSubTab.SUB_TAB_TEMPLATES);
                moreNode.children.add(templatesNode);

                if (requiredSelectAllListsFromContainer)
                {
                    List<SmartItem> lists = selectAllListsFromContainer(SmartSubTab.SUB_TAB_TEMPLATES);
                    for (SmartItem item : lists)
                    {
                        templatesNode.children.add(new TreeElement(item));
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // Null when the listener has been collected; the results are then dropped.
        PrepareResultListener oListener = weakListener.get();
        if (oListener != null)
        {
            oListener.onLoadResultArrived(resultSmartItems, resultRoot);
        }
    }

    /**
     * =============================================================================================
     * HELPERS
     * =============================================================================================
     */

    private static List<SmartItem> selectAllListsFromContainer(SmartContainer opContainer)
    {
        // Returns an empty list, never null, for a null container or missing storage content.
        // Otherwise it keeps only the items whose isList() is true, in the order storage returned
        // them.
        List<SmartItem> lists = new ArrayList<>();

        if (opContainer != null)
        {
            SmartContainerDescription descr = new SmartContainerDescription(opContainer);
            List<SmartItem> allItems = NewStorage.getContainerContent(descr);
            if (allItems != null)
            {
                for (SmartItem item : allItems)
                {
                    if (item.isList())
                    {
                        lists.add(item);
                    }
                }
            }
        }
        return lists;
    }

    /**
     * =============================================================================================
     * LISTENERS INTERFACES
     * =============================================================================================
     */
    public interface PrepareResultListener
    {
        /**
         * Called on the main thread with the loaded items and the tree roots in display order.
         */
        void onLoadResultArrived(List<SmartItem> resultSmartItems, List<TreeElement> resultRoot);
    }
}
