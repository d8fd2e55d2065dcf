/*
 * Displays the items of one container (a date, a tab or a subtab) as a vertical stack of
 * OneListViewers. Opening a container starts LoadContent_AsyncTask. When the content arrives, the
 * items are split into plain root items and lists, and the children are rebuilt: a root viewer,
 * one viewer per list, and for the long-living and template subtabs an "add new list" row.
 * Expanded states of the child viewers are written to GlobalStateStorage whenever they change or a
 * reload starts, and read back after each rebuild. This lets a reload triggered by a
 * storage-modified EventBus event keep what the user had open.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_CreateList;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.tools.GlobalStateStorage;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.list_viewers.tools.OnExpandedStateChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the content of MULTIPLE lists, usually this is used for showing all the lists of a tab/subtab
 */

public class MultiListViewer extends BasicViewer implements ViewerOfContainer, OnExpandedStateChangedListener {

    /**
     * Null until the first open; while it is null, onEvent ignores every event. It is set before
     * loading starts and again when content arrives.
     */
    private SmartContainer loadedContainer;

    /**
     * Decides whether list viewers may expand and whether 10dp spacing follows each viewer.
     */
    private boolean mAllowOneListExpansion = true;


    /***************************** CONSTRUCTORS ********************************/
    public MultiListViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiListViewer(Context context) {
        super(context);
        init();
    }

    /*******************************  Open methods ***********************************/
    public void openDate(SmartDate smartDate) {
        // allowed for dates by default
        mAllowOneListExpansion = true;
        open_Internal(smartDate);
    }

    public void openTab(SmartTab smartTab) {
        // allowed for tabs by default
        mAllowOneListExpansion = true;
        open_Internal(smartTab);
    }

    /**
     * Only subtabs let the caller choose expansion; dates and tabs always allow it.
     */
    public void openSubTab(SmartSubTab smartSubTab, boolean allowOneListExpansion) {
        mAllowOneListExpansion = allowOneListExpansion;
        open_Internal(smartSubTab);
    }


    private void open_Internal(SmartContainer container) {
        loadedContainer = container;
        // The container is stored before the async load, so an event arriving during loading
        // already sees it. The result comes back through mContentListener.
        new LoadContent_AsyncTask(mContentListener, container).execute();
    }


    /******************************** Adding container ********************************/
    private LoadContent_AsyncTask.LoadContentResultListener mContentListener = new LoadContent_AsyncTask.LoadContentResultListener() {
        @Override
        public void onContentArrived(SmartContainer container, List<SmartItem> list) {

            // The rebuild replaces every child, so saved expanded states are reapplied at the end
            // by restoreStates.
            removeAllViews();

            loadedContainer = container;

            // we have items and we have a container
            List<SmartItem> rootItems = new ArrayList<>();
            List<SmartItem> lists = new ArrayList<>();
            // Items are partitioned by isList, keeping their incoming order in each group.
            for (SmartItem si : list) {
                if (si.isList()) {
                    lists.add(si);
                } else {
                    rootItems.add(si);
                }
            }

            // we add an object with rootItems
            if (rootItems.size() > 0 || container == SmartTab.TAB_TODAY || container instanceof SmartDate) {
                // A root viewer appears when there are root items, and always for TAB_TODAY or any
                // SmartDate. For example, a date holding only two lists still gets an empty root
                // viewer above the two list viewers.
                addViewerForRootItems(container, rootItems);
            }


            // we put oneListViewers for our each list
            for (SmartItem si : lists) {
                // One viewer per list, in the order the lists arrived.
                addViewerForList(si);
            }


            // Added after all list viewers, so the row is always last.
            if (canAddNewList()) {
                // here we add the layout for adding new layouts (aka "button")
                add_addNewListLayout();
            }

            // we expand/collapse the subviewers of this multiListViewer
            restoreStates();
        }
    };


    private void addViewerForRootItems(SmartContainer container, List<SmartItem> items) {

        OneListViewer oneListViewer = new OneListViewer(getContext());
        // The root viewer may always expand whatever mAllowOneListExpansion says. It gets no
        // expanded-state listener, so toggling it does not trigger saveStates by itself.
        oneListViewer.setAllowExpansion(true);
        oneListViewer.openItemsDirect(container, items);
        oneListViewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(oneListViewer);

        // Spacing is tied to the expansion flag, so subtabs opened without expansion are packed
        // without gaps.
        if (mAllowOneListExpansion) {
            addSpacing();
        }
    }


    private void addViewerForList(SmartItem item) {

        OneListViewer oneListViewer = new OneListViewer(getContext());
        oneListViewer.setAllowExpansion(mAllowOneListExpansion);
        oneListViewer.openList(item);
        oneListViewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets a toggle on this list save the expanded states of all children immediately.
        oneListViewer.setOnExpandedStateChangedListener(this);
        addView(oneListViewer);

        if (mAllowOneListExpansion) {
            addSpacing();
        }
    }

    private void addSpacing() {
            View space = new View(getContext());
            space.setBackgroundColor(Color.TRANSPARENT);
            // A 10dp gap converted to pixels for the current display density.
            space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Tools.dpToPx(getContext(), 10)));
            addView(space);
    }





    /***********************************  ADD NEW LIST  **************************************/
    private void add_addNewListLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addNewListLayout = inflater.inflate(R.layout.add_new_list, this, false);
        addView(addNewListLayout);

        TextView whatWeAdd = (TextView) addNewListLayout.findViewById(R.id.mWhatWeAdd);
        // The label depends on whether the loaded container is a subtab for templates.
        boolean isForTemplates = loadedContainer instanceof SmartSubTab && ((SmartSubTab)loadedContainer).isForTemplates();
        whatWeAdd.setText(isForTemplates ? R.string.home_create_template : R.string.home_create_list);

        addNewListLayout.setOnClickListener(mAddNewListClick);
    }

    private View.OnClickListener mAddNewListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canAddNewList()) {
                // canAddNewList is checked again at click time because loadedContainer can change
                // after the row was built.
                AsyncHelper_CreateList.createList(loadedContainer, mOnListCreatedResultListener, getActivity());
            } else {
                Tools.messageToastLong("ERROR: I cannot make list here!");
            }
        }
    };


    /**
     * Identity comparison with the two SmartSubTab constants, so only those exact instances allow
     * adding.
     */
    private boolean canAddNewList() {
        /*
        * Adding a list is allowed
        *       - for longLivings
        *       - for templates
        * */
        return loadedContainer == SmartSubTab.SUB_TAB_LONG_LIVING
            || loadedContainer == SmartSubTab.SUB_TAB_TEMPLATES;
    }


    private AsyncHelper_CreateList.OnListCreatedResultListener mOnListCreatedResultListener = new AsyncHelper_CreateList.OnListCreatedResultListener() {
        @Override
        public void onListCreated(int id) {
            // nothing to do here, the content is reloaded through EventBus
        }
    };






    /*********************************** on Dates change ***************************************/


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {
        // States are saved before reloading because the rebuild discards the current child viewers
        // along with their expanded flags.
        if (loadedContainer != null && event.affectsContainer(loadedContainer)) {
            saveStates();
            open_Internal(loadedContainer);
        }

    }








    /*********************************** PRIVATE Helper ***********************************/
    private void init() {

    }



    @Override
    public SmartContainer getLoadedContainer() {
        return loadedContainer;
    }



    /******************************** EXPANDED-STATE listener and methods ****************************/
    @Override
    public void onExpandedStateChanged() {
        // Saves all children's states, not just the one that changed.
        saveStates();
    }

    /**
     * Only direct children are inspected, not nested viewers. Each state is keyed by a
     * SmartContainerDescription of the child's container, and children without a container are
     * skipped.
     */
    private void saveStates() {

        // we save all current states for the moment
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OneListViewer) {
                OneListViewer ov = (OneListViewer) child;
                SmartContainer c = ov.getLoadedContainer();
                if (c != null) {
                    GlobalStateStorage.saveExpandedStateOf(new SmartContainerDescription(c), ov.isExpanded());
                }
            }
        }
    }

    private void restoreStates() {

        // we restore the states that were saved
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OneListViewer) {
                OneListViewer ov = (OneListViewer) child;
                SmartContainer c = ov.getLoadedContainer();
                if (c != null) {
                    // Null means no state was saved for this container, so the child keeps the
                    // expansion it was built with.
                    Boolean b = GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(c));
                    if (b != null)  {
                        // we have this state
                        ov.setExpanded(b);
                    }
                }
            }
        }
    }


}
