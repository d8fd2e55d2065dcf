package ch.garmevio.smartlist.data_room;

import android.os.AsyncTask;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.help.AutomaticSortHints;

import java.util.List;

/**
 * Reorders a container's items by state: normal first, then impossible, then done.
 */
public class AsyncHelper_Sort
{

    /**
     * Sorts the content of a container in the background and saves the new positions.
     */
    private static class SortContainer_AsyncTask extends AsyncTask<Void, Void, List<SmartItem>>
    {
        private SmartContainerDescription sortContainer;
        private boolean impossibleItemsFound;

        SortContainer_AsyncTask(SmartContainerDescription containerToSort)
        {
            // The description is copied so a later change to the caller's object does not change
            // which container is sorted.
            this.sortContainer = new SmartContainerDescription(containerToSort);
        }

        private int nextPosition_Normal = 0;
        private int nextPosition_Impossible;
        private int nextPosition_Done;

        @Override
        protected List<SmartItem> doInBackground(Void... params)
        {
            // An unknown container type gives null; saveExistingGroup then does nothing, but the
            // hint is still shown.
            List<SmartItem> containerContent = NewStorage.getContainerContent(sortContainer);
            if (containerContent == null)
                return containerContent;

            // normal items get positions below size, impossible items from size on, done items from size*2 on
            nextPosition_Done = containerContent.size() * 2;
            // Three disjoint ranges keep the relative order within each group; for 5 items, normal
            // get 0..4 at most, impossible 5..9, done 10..14. Gaps are allowed.
            nextPosition_Impossible = containerContent.size();

            for (SmartItem item : containerContent)
            {
                // Impossible is checked first, so an item that is both impossible and done is
                // sorted with the impossible items.
                if (item.isImpossible())
                {
                    item.setPosition(nextPosition_Impossible++);
                    impossibleItemsFound = true;
                }

                else if (item.isDone())
                    item.setPosition(nextPosition_Done++);

                else
                    item.setPosition(nextPosition_Normal++);
            }

            return containerContent;
        }

        @Override
        protected void onPostExecute(List<SmartItem> sortedGroup)
        {
            AsyncHelper_SaveMoveCopy.saveExistingGroup(sortedGroup);
            AutomaticSortHints.INSTANCE.showCompletedSortedDownHint(impossibleItemsFound, GarmevioApp.getAppContext());
        }
    }


    /**
     * Sorts the container so that all Done items are at the end, after the impossible items.
     */
    public static void sortDoneToTheBottom(SmartContainerDescription container)
    {
        new SortContainer_AsyncTask(container).execute();
    }

}
