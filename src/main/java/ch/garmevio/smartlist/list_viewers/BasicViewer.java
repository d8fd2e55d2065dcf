package ch.garmevio.smartlist.list_viewers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.add_items_fragment.AddItemsFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_room.AsyncHelper_CreateList;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.tools.HomeAdd_MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the list viewers: a vertical LinearLayout that collects nested OneListViewer children
 * and walks parents for the expanded state and change listeners.
 */
public abstract class BasicViewer extends LinearLayout {

    public BasicViewer(Context context) {
        super(context);
        init(null, 0);
    }

    public BasicViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * defStyle is passed on to init but not to super, so a style given through this constructor is
     * not applied by LinearLayout.
     */
    public BasicViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
    }


    // going through children and getting the children of OneListViewer type
    protected List<OneListViewer> getAllOneListViewers() {
        return recursiveSearch(this);
    }


    /**
     * Searches depth first in child order; the search does not go inside a OneListViewer, so
     * viewers nested within one are not collected.
     */
    protected static List<OneListViewer> recursiveSearch(ViewGroup group) {

        List<OneListViewer> result = new ArrayList<>();

        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            if (child instanceof OneListViewer) {
                result.add((OneListViewer) child);
            } else if (child instanceof ViewGroup) {
                result.addAll(recursiveSearch((ViewGroup) child));
            }
        }
        return result;
    }


    protected List<SmartItem> getSelection() {
        List<SmartItem> result = new ArrayList<>();
        // we get selected items for the viewers that are expanded
        for (OneListViewer v : getAllOneListViewers_Expanded_WithAllParents()) {
            result.addAll(v.getSelection());
        }
        return result;
    }


    protected List<SmartItem> getAllItems() {
        List<SmartItem> result = new ArrayList<>();
        // We get a list of all viewers, no matter if visible or not
        for (OneListViewer v : getAllOneListViewers()) {
            result.addAll(v.getAllItems());
        }
        return result;
    }


    protected List<SmartItem> getAllVisibleDoneItems() {
        List<SmartItem> result = new ArrayList<>();
        // Here we get DoneItems from the viewers that are shown right now
        for (OneListViewer v : getAllOneListViewers_Expanded_WithAllParents()) {
            result.addAll(v.getDoneItems());
        }
        return result;
    }


    /**
     * Returns true when no visible viewer exists, because the loop only ever returns false.
     */
    protected boolean areItemsSortedByState() {
        for (OneListViewer v : getAllOneListViewers_Expanded_WithAllParents()) {
            if (!v.areItemsSortedByState()) {
                return false;
            }
        }
        return true;
    }



    /*********************** expanded guys *********************/
    protected List<OneListViewer> getAllOneListViewers_Expanded_WithAllParents() {
        List<OneListViewer> allChildren = getAllOneListViewers();

        List<OneListViewer> result = new ArrayList<>();
        for (OneListViewer v : allChildren) {
            if (v.isExpanded_withAllParents()) {
                result.add(v);
            }
        }

        return result;
    }



    /************************************ SearchFragment Launching ***********************************/

    protected void launchSearchFragmentFor(SmartContainer container) {

        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            AddItemsFragment.launch((FragmentActivity) activity, container);
        }
    }



    /********************************** Date Dialog *************************************/

    protected Activity getActivity() {
        // the context may be wrapped, so we walk down the base contexts until we find the activity
        Context c = getContext();
        // Stops at the first Activity in the wrapper chain; a context that is not a ContextWrapper
        // ends the loop and null is returned.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }


    // when homeAddMenuItem == null, we only pick the date
    protected void showDatePickerDialog(final HomeAdd_MenuItem homeAddMenuItem) {

        // A null date means the picker was dismissed, and then nothing happens; a null menu item
        // also does nothing once the date is picked.
        UniversalViewer_PickDate_DialogTools.showDatePickerDialog_ListDialog(getContext(), (SmartDate date) -> {

                // if user chose the date
                if (date != null) {
                    if (homeAddMenuItem == HomeAdd_MenuItem.ADD_ITEMS) {
                        launchSearchFragmentFor(date);
                    }
                    else if (homeAddMenuItem == HomeAdd_MenuItem.CREATE_LIST) {
                        // A null listener is passed, so only getActivity can report back; it may
                        // itself be null.
                        AsyncHelper_CreateList.createList(date, null, getActivity());
                    }
                }
        });
    }



    /******************************** expanded guys ************************************/
    // if BasicViewer is NOT a subViewer, then we return always TRUE
    public boolean isExpanded() {
        return true;
    }


    // checks this viewer and all its parents recursively until it reaches the very parent
    protected boolean isExpanded_withAllParents() {

        // we have to check if this oneListViewer is expanded, and the order is: from bottom to top
        ViewParent checkedViewer = this;


        // Starts with this view itself, then climbs through all parents; non-BasicViewer parents
        // are skipped but still walked through.
        do {
            if (checkedViewer instanceof BasicViewer) {
                BasicViewer v = (BasicViewer) checkedViewer;
                if (!v.isExpanded()) {
                    return false;
                }
            }

            checkedViewer = checkedViewer.getParent();
        } while (checkedViewer != null);

        // there is no parent, we did all the checks and we return true
        return true;
    }





    /************************************** EXPAND/COLLAPSE listener *****************************************/
    private OnNestedOneListViewer_ChangeListener findParentChangeListener() {
        // we find our nearest parent, who is listener

        ViewParent checkedViewer = getParent();

        // Starts from the parent, so a viewer that is itself a listener never notifies itself.
        while (checkedViewer != null) {
            if (checkedViewer instanceof OnNestedOneListViewer_ChangeListener) {
                return (OnNestedOneListViewer_ChangeListener) checkedViewer;
            }
            checkedViewer = checkedViewer.getParent();
        }

        return null;
    }


    protected void notifyOnChangeListener() {

        OnNestedOneListViewer_ChangeListener l = findParentChangeListener();
        if (l != null) {
            OneListViewer ov = null;
            if (this instanceof OneListViewer) {
                ov = (OneListViewer) this;
            }
            l.onOneListViewerChanged(ov);
        }
    }

    public interface OnNestedOneListViewer_ChangeListener {
        // oneListViewer is null when the notifying viewer is not a OneListViewer
        public void onOneListViewerChanged(OneListViewer oneListViewer);
    }


}
