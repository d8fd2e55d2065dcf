/*
 * Shows one list as a header (name, label, done/total count, menu buttons) above an item grid that
 * can be expanded or collapsed. Content comes either from a list or container description, loaded
 * through LoadContent_AsyncTask, or directly from openItemsDirect; both paths end in
 * mListContentListener, which fills the header, builds a fresh grid adapter, updates the count and
 * applies styling. While attached, the viewer listens on the default EventBus for storage changes,
 * reloading the whole list or a single item in the background, and for list view mode changes.
 * Tapping an item toggles and saves its state unless a multi-select mode is set, in which case the
 * tap toggles the item in an ordered selection and notifies a weakly held listener. Styling
 * depends on the kind of list and on whether an ancestor OneListView_LookModifier reports a
 * separate window.
 */
package ch.garmevio.smartlist.list_viewers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.add_items_fragment.AddItemsFragment;
import ch.garmevio.smartlist.browsing_data.SeparateWindowFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_room.SmartItemGridAdapter;
import ch.garmevio.smartlist.edit_item_properties.EditItemPropertiesFragment;
import ch.garmevio.smartlist.help.ItemStateHints;
import ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons.NormalListMenuButton;
import ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons.ScheduledArrivedListMenuButton;
import ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons.TemplateListMenuButton;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectionProvider;
import ch.garmevio.smartlist.list_viewers.tools.OnExpandedStateChangedListener;
import ch.garmevio.smartlist.list_viewers.tools.OnMultiSelectionChangeListener;
import ch.garmevio.smartlist.list_viewers.tools.OneListView_LookModifier;
import ch.garmevio.smartlist.settings.ListViewModeChangedEvent;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Here the user can see one list.
 * It can also be expanded to show the items of the list.
 */
public class OneListViewer extends BasicViewer implements ViewerOfContainer, MultiSelectionProvider {

    @SuppressWarnings({"FieldCanBeLocal"})
    private View mRootLayout;

    @SuppressWarnings({"FieldCanBeLocal"})
    private View mHeader;
    @SuppressWarnings({"FieldCanBeLocal"})
    private TextView mName;
    @SuppressWarnings({"FieldCanBeLocal"})
    private TextView mLabel;
    @SuppressWarnings({"FieldCanBeLocal"})
    private TemplateListMenuButton mTemplateListMenuButton;
    @SuppressWarnings({"FieldCanBeLocal"})
    private ScheduledArrivedListMenuButton mScheduledArrivedListMenuButton;
    @SuppressWarnings({"FieldCanBeLocal"})
    private TextView mContentCount;
    @SuppressWarnings({"FieldCanBeLocal"})
    private ImageButton mExpand;
    @SuppressWarnings({"FieldCanBeLocal"})
    private ImageButton mCollapse;

    @SuppressWarnings({"FieldCanBeLocal"})
    private FixedGridView mGridView;
    @SuppressWarnings({"FieldCanBeLocal"})
    private NormalListMenuButton mNormalListMenuButton;
    
    /**
     * The grid starts collapsed; init passes this value to setExpanded.
     */
    private static final boolean DEFAULT_EXPANDED_STATE = false;
    /**
     * The effective expanded state. setExpanded ANDs the request with mAllowExpansion, so this
     * stays false whenever expansion is not allowed.
     */
    private boolean isListExpanded;
    /**
     * When false, setExpanded hides both the expand and collapse buttons and the grid stays gone.
     */
    private boolean mAllowExpansion = true;
    /**
     * Held weakly so the viewer does not keep the listener alive. It is notified only from the
     * expand/collapse button clicks, not from programmatic setExpanded calls.
     */
    private WeakReference<OnExpandedStateChangedListener> mOnExpandedStateChangedListener_Weak;

    /**
     * Kept so that onContentArrived can reapply the requested header visibility after each load.
     * Loads without a list hide the header regardless of this flag.
     */
    private boolean mHeaderVisibility = true;

    /*
     * In case the {@link OneListViewer} has assigned a container directly.
     * This is the case if we want to only view or add items in order to put them in a group view
     * (and don't have a real list).
     */
    private SmartContainer loadedDirectItemsOf;
    /**
     * The list whose content is shown. It is null for direct loads, and for loads from a container
     * description until the load finishes; onContentArrived then adopts the loaded parent if that
     * parent is a SmartItem.
     */
    private SmartItem loadedList;

    /**
     * Null means not in multi-select mode, and taps then toggle item state instead of selecting.
     */
    private MultiSelectInfo.MultiSelectMode mMultiSelectMode;
    /**
     * Ordered selection. An item's index in this list is reported as its number in
     * MultiSelectInfo.
     */
    private List<SmartItem> mMultiSelection = new ArrayList<>();
    /**
     * Held weakly, like the expanded-state listener.
     */
    private WeakReference<OnMultiSelectionChangeListener> mMultiSelectionChangeListener_Weak;


    public OneListViewer(Context context) {
        this(context, null);
    }

    public OneListViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneListViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {


        // The layout is inflated without a parent and then added, so its root's XML layout params
        // are not used; applyLookModifications later sets match_parent width and wrap_content
        // height on mRootLayout.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.one_list_viewer, null);
        addView(view);

        mRootLayout = findViewById(R.id.mRootLayout);

        mHeader = view.findViewById(R.id.mHeader);
        mName = (TextView) view.findViewById(R.id.mName);
        mLabel = (TextView) view.findViewById(R.id.mLabel);
        mTemplateListMenuButton = (TemplateListMenuButton) view.findViewById(R.id.mTemplateListMenuButton);
        mScheduledArrivedListMenuButton = (ScheduledArrivedListMenuButton) view.findViewById(R.id.mScheduledArrivedListMenuButton);
        mContentCount = (TextView) view.findViewById(R.id.mContentCount);
        mExpand = (ImageButton) view.findViewById(R.id.mExpand);
        mCollapse = (ImageButton) view.findViewById(R.id.mCollapse);

        mGridView = (FixedGridView) view.findViewById(R.id.mGridView);

        mNormalListMenuButton = (NormalListMenuButton) view.findViewById(R.id.mNormalListMenuButton);

        /*
         * Now assign listeners etc.
         */
        mHeader.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity instanceof FragmentActivity)
                SeparateWindowFragment.launch((FragmentActivity) activity, loadedList);
        });
        // A long press opens property editing through the normal list menu button. Returning true
        // consumes the press so the click listener does not also fire.
        mHeader.setOnLongClickListener(v -> {
            mNormalListMenuButton.menuClick_editProps();
            return true;
        });

        // setExpanded runs before the listener call so that the listener reads the new state
        // through isExpanded.
        mExpand.setOnClickListener(v -> {
            setExpanded(true);
            onUserChangedExpanded();
        });
        mCollapse.setOnClickListener(v -> {
            setExpanded(false);
            onUserChangedExpanded();
        });


        // This must follow the findViewById calls, because setExpanded touches the grid, the
        // buttons and the count.
        setExpanded(DEFAULT_EXPANDED_STATE);

        // Applies the saved mode once; later changes arrive through the ListViewModeChangedEvent
        // subscriber.
        applyListViewMode(SmartListSettingsActivity.getListViewMode(getContext()));
    }

    /*
     * Sets if the viewer should be expanded or not.
     * Expanded means that the item grid is visible.
     */
    public void setExpanded(boolean expanded) {
        // Example: setExpanded(true) while mAllowExpansion is false leaves isListExpanded false,
        // the grid gone and both buttons gone.
        isListExpanded = expanded && mAllowExpansion;

        boolean isCollapsed = !isListExpanded;

        mGridView.setVisibility(isListExpanded ? View.VISIBLE : View.GONE);
        mCollapse.setVisibility(isListExpanded && mAllowExpansion ? View.VISIBLE : View.GONE);
        mExpand.setVisibility(isCollapsed && mAllowExpansion ? View.VISIBLE : View.GONE);

        // When expansion is not allowed both buttons are gone, so the count gets a right padding
        // equal to the collapse button's left padding; otherwise it gets none.
        final int padding = (mAllowExpansion ? 0 : mCollapse.getPaddingLeft());
        mContentCount.setPadding(0, 0, padding, 0);

        // Runs on every call, even when the state did not change.
        notifyOnChangeListener();
    }

    /*
     * Return if the item grid is visible.
     */
    @Override
    public boolean isExpanded() {
        return isListExpanded;
    }

    public void setAllowExpansion(boolean allow) {
        // Re-running setExpanded with the current state updates the visibilities. Allowing
        // expansion again does not re-expand a list: disallowing already forced isListExpanded to
        // false.
        mAllowExpansion = allow;
        setExpanded(isListExpanded);
    }



    /*
     *****************************************************
     * Handle header visibility
     *****************************************************
     */

    public void setHeaderVisibility(boolean visible) {
        // Applies immediately and is also stored so that later loads respect it.
        mHeaderVisibility = visible;
        mHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
     *****************************************************
     * Open list or items
     *****************************************************
     */

    public void openItemsDirect(SmartContainer container, List<SmartItem> items) {
        // The list is cleared before the listener runs, and the parent passed is null, so no list
        // is adopted: the header is hidden and only the count and grid are filled. Unlike openList
        // this runs synchronously and expands the grid.
        loadedList = null;
        loadedDirectItemsOf = container;
        mListContentListener.onContentArrived(null, items);
        setExpanded(true);
    }

    public void openList(SmartContainerDescription containerDescription) {
        // Both sources are cleared so that onContentArrived can adopt the loaded parent as the
        // list.
        loadedList = null;
        loadedDirectItemsOf = null;
        new LoadContent_AsyncTask( mListContentListener, containerDescription ).execute();
    }

    public void openList(SmartItem list) {
        // The list is known up front; onContentArrived keeps it because loadedList is no longer
        // null.
        loadedList = list;
        loadedDirectItemsOf = null;
        new LoadContent_AsyncTask( mListContentListener, list ).execute();
    }

    private LoadContent_AsyncTask.LoadContentResultListener mListContentListener = new LoadContent_AsyncTask.LoadContentResultListener() {
        @Override
        public void onContentArrived(SmartContainer parent, List<SmartItem> content) {
            // A parent is adopted only when no list was set before the load, that is for loads
            // from a container description.
            if (loadedList == null) {
                if (parent instanceof SmartItem) {
                    loadedList = (SmartItem) parent;
                }
            }


            // For direct loads all three menu buttons receive null.
            mNormalListMenuButton.setList(loadedList);

            mTemplateListMenuButton.setList(loadedList);

            mScheduledArrivedListMenuButton.setList(loadedList);

            // Without a list the header is hidden whatever mHeaderVisibility says.
            if(loadedList == null) {
                mHeader.setVisibility(View.GONE);
            } else {
                mHeader.setVisibility(mHeaderVisibility ? View.VISIBLE : View.GONE);

                // Index 0 is used as the name and index 1 as the label.
                String[] nameAndLabel = loadedList.getNameAsArray2();
                String name = nameAndLabel[0];
                String label = nameAndLabel[1];

                // An empty or null name is replaced by the "unnamed list" string.
                if(TextUtils.isEmpty(name))
                    name = getContext().getString(R.string.unnamed_list);
                mName.setText(name);

                mLabel.setText(label);
                // The label text is always set, but it is shown only when
                // SmartItem.isGoodCustomItemName accepts it.
                mLabel.setVisibility( SmartItem.isGoodCustomItemName(label) ? View.VISIBLE : View.GONE);
            }

            // Each load builds a new adapter; the count below reads from that adapter, so it must
            // come after.
            loadIntoGridView(content, loadedList != null);
            updateItemCount();

            // Styling depends on the kind of the loaded list, so it is reapplied after every load.
            applyLookModifications();

            notifyOnChangeListener();
        }
    };

    /*
     * Fills the grid with items.
     */
    private void loadIntoGridView(List<SmartItem> big_item_list, boolean hasList) {
        // Passes this viewer, which implements MultiSelectionProvider, to the adapter. The click
        // listeners are set again with every new adapter.
        SmartItemGridAdapter gridAdapter = new SmartItemGridAdapter(getContext(), 0, big_item_list, this);
        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(mOnClick);
        mGridView.setOnItemLongClickListener(mOnClickLong);
    }

    private void updateItemCount() {
        // Before the first load there is no adapter and the count text stays unchanged.
        SmartItemGridAdapter adapter = (SmartItemGridAdapter) mGridView.getAdapter();
        if(adapter!=null) {
            List<SmartItem> allItems = adapter.getAllItems();
            int doneItemsCount = getDoneItemsCount(allItems);
            int count = allItems.size();
            // Template lists show only the total; others show done over total, for example 3 done
            // of 8 gives "3 / 8". Null entries count toward the total but never as done.
            if (isTemplateList()) {
                mContentCount.setText(String.format(Locale.getDefault(), "%d", count));
                mContentCount.setTextColor(getResources().getColor(R.color.list_header_text_content_count_template));
            } else {
                mContentCount.setText(String.format(Locale.getDefault(), "%d / %d", doneItemsCount, count));
                mContentCount.setTextColor(getResources().getColor(R.color.list_header_text_content_count_simple));
            }
        }
    }

    /*
     * Return the container loaded here. This is either a list, or items for direct loads (see {@link loadedDirectItemsOf } for more info).
     */
    @Override
    public SmartContainer getLoadedContainer() {
        // The list takes priority over the direct container. The result is null before any load.
        SmartContainer container = loadedList;
        if (container == null)
            container = loadedDirectItemsOf;
        return container;
    }

    /*
     * An item was clicked.
     */
    private AdapterView.OnItemClickListener mOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
            // A null item means that the position holds the add element rather than a real item.
            SmartItemGridAdapter gridAdapter = (SmartItemGridAdapter) parent.getAdapter();
            SmartItem item = gridAdapter.getItem(position);

            if (item != null) { //normal item was clicked
                if(mMultiSelectMode==null) { //we are not in multi-select mode
                    // The state is switched first, a hint about the new state is shown, and the
                    // item is then saved through AsyncHelper_SaveMoveCopy.
                    item.switchState();
                    ItemStateHints.INSTANCE.showToastAboutNewItemState(item, getContext());
                    AsyncHelper_SaveMoveCopy.saveExistingItem(item);
                } else { //we are in multi-select mode
                    // indexOf relies on SmartItem equality. Tapping a selected item removes it, so
                    // tapping A, then B, then A leaves the selection as [B].
                    int index = mMultiSelection.indexOf(item);
                    if(index<0)
                        mMultiSelection.add(item);
                    else
                        mMultiSelection.remove(index);

                    // Only this cell is refreshed, so its selection marker updates without
                    // rebuilding the grid.
                    adapter_updateOneItem(item);

                    if(mMultiSelectionChangeListener_Weak!=null) {
                        OnMultiSelectionChangeListener multiSelectionChangeListener = mMultiSelectionChangeListener_Weak.get();
                        if (multiSelectionChangeListener != null)
                            multiSelectionChangeListener.notifyMultiSelectionChanged();
                    }
                }
            } else { // + Add button was clicked
                // Items are added to the list if there is one, otherwise to the direct container;
                // with neither, the tap does nothing.
                if (loadedList != null)
                    launchSearchAndAdd(loadedList);
                else if (loadedDirectItemsOf != null)
                    launchSearchAndAdd(loadedDirectItemsOf);
            }
        }
    };

    /*
     * An item was long-clicked.
     */
    private AdapterView.OnItemLongClickListener mOnClickLong = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            SmartItemGridAdapter gridAdapter = (SmartItemGridAdapter) parent.getAdapter();
            SmartItem item = gridAdapter.getItem(position);

            // A long press on the add element does nothing, but it is still consumed.
            if (item != null) { // normal item long-clicked
                Activity activity = getActivity();
                if (activity instanceof FragmentActivity) {
                    EditItemPropertiesFragment.launch_editInDBInstance((FragmentActivity) activity, item.getId());
                }
            }

            // Always true, so a long press never also fires a click.
            return true;
        }
    };

    /**
     * Track finger in order to drag and drop items
     */
    @SuppressWarnings({"Convert2Lambda"})
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger down over an item, a drop listener is installed on every visible cell and
            // a drag of the touched cell is started.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                GridView gridview = (GridView) v;
                int position = gridview.pointToPosition((int) event.getX(), (int) event.getY());
                // pointToPosition returns INVALID_POSITION when the touch is not over an item.
                if (position != AdapterView.INVALID_POSITION) {
                    int childCount = gridview.getChildCount();
                    // Each visible cell gets a new listener on every touch, so cells recycled
                    // since the last touch are covered too.
                    for (int i = 0; i < childCount; i++)
                        gridview.getChildAt(i).setOnDragListener(new View.OnDragListener() {
                            @Override
                            public boolean onDrag(View view, DragEvent dropEvent) {
                                // The listener must return true for ACTION_DRAG_STARTED, or the
                                // platform stops sending later drag events to that view.
                                boolean consume = false;

                                switch (dropEvent.getAction()) {
                                    case DragEvent.ACTION_DRAG_STARTED:
                                        consume = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_LOCATION:
                                        consume = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_ENTERED:
                                        consume = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_EXITED:
                                        consume = true;
                                        break;
                                    case DragEvent.ACTION_DROP:
                                        // The local state is the cell that started the drag.
                                        // Dropping a cell on itself breaks out with consume still
                                        // false.
                                        View dropView = (View) dropEvent.getLocalState();
                                        if (dropView == view) //same as start
                                            break;

                                        // Both cells carry their SmartItem under
                                        // TAG_KEY_ITEM_OBJECT, and the source cell's parent grid
                                        // adapter performs the reorder.
                                        SmartItem dragged = (SmartItem) dropView.getTag(R.id.TAG_KEY_ITEM_OBJECT);
                                        SmartItem targetTag = (SmartItem) view.getTag(R.id.TAG_KEY_ITEM_OBJECT);
                                        GridView dragged_dont_remove_warning_gridview = (GridView) dropView.getParent();
                                        SmartItemGridAdapter gridAdapter = (SmartItemGridAdapter) dragged_dont_remove_warning_gridview.getAdapter();
                                        gridAdapter.dragAndDrop(dragged, targetTag);
                                        consume = true;
                                        break;
                                    case DragEvent.ACTION_DRAG_ENDED:
                                        consume = true;
                                        break;
                                }
                                return consume;
                            }
                        });
                    // Children are indexed from the first visible position; for example, adapter
                    // position 12 with first visible position 10 is child 2.
                    View childview = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
                    // The clip data carries the item name. The cell itself is passed as local
                    // state so that the drop handler can find the source.
                    childview.startDrag(
                            ClipData.newPlainText("DragData", ((SmartItem) childview.getTag(R.id.TAG_KEY_ITEM_OBJECT)).getName()),     // data
                            new DragShadowBuilder(childview), childview,     // shadow builder and drag's local state
                            0                                               // extra flags
                    );
                }
            }
            // Returning false lets the grid still handle the touch for clicks and scrolling.
            return false;
        }
    };



    private void launchSearchAndAdd(SmartContainer listToAddTo) {
        // The add screen needs a FragmentActivity; with any other activity nothing happens.
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity)
            AddItemsFragment.launch((FragmentActivity) activity, listToAddTo);
    }



    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Registered only while attached, so a detached viewer receives no events;
        // onDetachedFromWindow unregisters it.
        EventBus.getDefault().register(this);

        // Once attached, the viewer is part of its final hierarchy and findLookModifier can reach
        // an ancestor modifier. A load that finished earlier may have been styled as not being in
        // a separate window.
        applyLookModifications();

        notifyOnChangeListener();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregisters before the superclass detaches, mirroring the registration order.
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    /*
     * Update items if needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {
        // Full reloads apply only to a real list, not to direct items. Both checks below can match
        // one event and start two loads.
        if( loadedList!=null ) {

            // We must refresh this list (only if we are in a list view, not direct items)
            if( event.affectsContainer(loadedList) )
                openList(loadedList);

            // The list item itself was modified
            if(event.getAffectedItemId()==loadedList.getId())
                openList(new SmartContainerDescription(loadedList));
        }

        // One of the items shown in this list was modified: reload it.
        if(mGridView.getAdapter() != null && event.affectsItems(((SmartItemGridAdapter)mGridView.getAdapter()).getAllItems())) {
            // Only the affected item is fetched by id in the background and swapped into the
            // adapter; this also covers direct items, which are never reloaded as a whole.
            new ReloadOneItem_AsyncTask(this, event.getAffectedItemId()).execute();
        }
    }

    @Subscribe
    public void onEvent(ListViewModeChangedEvent event) {
        // Without a thread mode, EventBus delivers this on the posting thread. The mode change
        // reaches the grid's column count at once.
        applyListViewMode(event.getNewMode());
    }



    /*
     * Receives the reloaded item from the async task and updates it in the adapter.
     */
    private void oneItemArrived(SmartItem item) {
        // ReloadOneItem_AsyncTask calls updateItemCount right after this, because the item's done
        // state may have changed.
        adapter_updateOneItem(item);
    }

    private void adapter_updateOneItem(SmartItem item) {
        // The instanceof check also skips the case where no adapter is set yet.
        ListAdapter adapter = mGridView.getAdapter();
        if (adapter instanceof SmartItemGridAdapter) {
            SmartItemGridAdapter gridAdapter = (SmartItemGridAdapter) adapter;
            gridAdapter.updateOneDataItem(item);
        }
    }

    private void adapter_updateAllItems() {
        ListAdapter adapter = mGridView.getAdapter();
        if (adapter instanceof SmartItemGridAdapter) {
            SmartItemGridAdapter gridAdapter = (SmartItemGridAdapter) adapter;
            // The add element is hidden while a multi-select mode is set and shown otherwise, and
            // then all cells are redrawn.
            gridAdapter.setVisibilityOfAddElement(mMultiSelectMode==null);
            gridAdapter.notifyDataSetChanged();
        }
    }



    public void setMultiSelectMode(MultiSelectInfo.MultiSelectMode multiSelectMode) {
        // Every mode change, including back to null, clears the selection. The selection listener
        // is not notified here.
        mMultiSelectMode = multiSelectMode;

        //Clear selection
        mMultiSelection.clear();

        adapter_updateAllItems();
    }

    @Override
    public MultiSelectInfo getItemMultiSelectInfo(int itemId) {
        // Linear search by id. The returned number is the position in selection order: with
        // selection [A, B], asking for B gives 1. Null means either no multi-select mode or an
        // item that is not selected.
        if(mMultiSelectMode!=null) {
            for (int ix = 0; ix < mMultiSelection.size(); ++ix) {
                SmartItem item = mMultiSelection.get(ix);
                if (item.getId() == itemId)
                    return new MultiSelectInfo(mMultiSelectMode, ix);
            }
        }
        return null;
    }

    /*
     * Return a copy of the selection.
     * If not in multi-select mode then returns an empty list.
     */
    @Override
    public List<SmartItem> getSelection() {
        return new ArrayList<>(mMultiSelection);
    }

    public void setOnMultiSelectionChangeListener(OnMultiSelectionChangeListener onMultiSelectionChangeListener) {
        // Held weakly; it is notified after each selection toggle in mOnClick.
        mMultiSelectionChangeListener_Weak = new WeakReference<OnMultiSelectionChangeListener>(onMultiSelectionChangeListener);
    }



    public List<SmartItem> getDoneItems() {
        // Returns a new empty list when no adapter exists yet.
        SmartItemGridAdapter adapter = (SmartItemGridAdapter) mGridView.getAdapter();
        return (adapter !=null ? adapter.getDoneItems() : new ArrayList<>());
    }

    @Override
    public List<SmartItem> getAllItems() {
        SmartItemGridAdapter adapter = (SmartItemGridAdapter) mGridView.getAdapter();
        return (adapter !=null ? adapter.getAllItems() : new ArrayList<>());
    }







    /**
     * Null entries are skipped, so they are never counted as done.
     */
    private int getDoneItemsCount(List<SmartItem> allItems) {
        int count = 0;

        for (SmartItem item : allItems)
            if (item != null)
                if (item.isDone())
                    count++;

        return count;
    }

    @Override
    public boolean areItemsSortedByState() {
        SmartItemGridAdapter adapter = (SmartItemGridAdapter) mGridView.getAdapter();
        // Reports true when no adapter exists yet.
        return adapter==null || adapter.areItemsSortedByState();
    }



    /**
     * False when no ancestor modifier exists, so the normal styling is used.
     */
    private boolean searchForModifier_isSeparateWindow() {
        OneListView_LookModifier oneListViewLookModifier = findLookModifier();
        return oneListViewLookModifier != null && oneListViewLookModifier.isSeparateWindow();
    }

    /**
     * Walks up the parents and returns the nearest modifier, or null once the top of the hierarchy
     * is reached.
     */
    private OneListView_LookModifier findLookModifier() {
        ViewParent parent = getParent();
        while(!(parent instanceof OneListView_LookModifier)) {
            if(parent==null)
                return null;
            else
                parent = parent.getParent();
        }

        return (OneListView_LookModifier) parent;
    }



    /*
     * This must be called some place where we have the LookModifer parent.
     */
    private void applyLookModifications() {
        // Computed once from the loaded list; with no list both this and the kind checks below are
        // false.
        final boolean isTemplate = isTemplateList();
        final boolean isSeparateWindow = searchForModifier_isSeparateWindow();


        // Inside the normal list view the backgrounds depend on the kind, checked in this order:
        // template, scheduled-arrived, exchange-arrived, normal. A list flagged as both scheduled
        // and exchange therefore gets the scheduled look.
        if( !isSeparateWindow) {
            if( isTemplate ) {
                mRootLayout.setBackgroundResource(R.drawable.list_header_background_template_normal_with_inset);
                mHeader.setBackgroundResource(R.drawable.list_header_background_template);

                //----- name

                final int [] attrs = {R.attr.iconTemplateForOneListAndSubTab};
                // The icon comes from the current theme attribute; the TypedArray must be recycled
                // after reading.
                TypedArray ta = getContext().obtainStyledAttributes(attrs);
                Drawable iconForTemplateList = ta.getDrawable(0);
                ta.recycle();

                mName.setCompoundDrawablesWithIntrinsicBounds(iconForTemplateList,null,null,null);

            } else {
                if( isScheduledArrivedList() ) {
                    mRootLayout.setBackgroundResource(R.drawable.list_header_background_scheduled_normal_with_inset);
                    mHeader.setBackgroundResource(R.drawable.list_header_background_scheduled);

                    //----- name

                    mName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                } else {
                    if( isExchangeArrivedList() ) {
                        mRootLayout.setBackgroundResource(R.drawable.list_header_background_exchange_normal_with_inset);
                        mHeader.setBackgroundResource(R.drawable.list_header_background_exchange);

                        //----- name

                        mName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    } else {
                        mRootLayout.setBackgroundResource(R.drawable.list_header_background_normal_with_inset);
                        mHeader.setBackgroundResource(R.drawable.list_header_background);

                        //----- name

                        mName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }
            }

            // Show/hide template list menu button
            mTemplateListMenuButton.setVisibility(isTemplate ? View.VISIBLE : View.GONE);


            // Show/hide scheduled arrived list menu button
            mScheduledArrivedListMenuButton.setVisibility(isScheduledArrivedList() ? View.VISIBLE : View.GONE);


        } else {

            {
                int color_attr;
                if( isTemplate )
                    color_attr = R.color.list_header_background_normal;
                else
                    color_attr = R.color.list_header_background_normal;

                // In a separate window a flat background color is used instead of the inset
                // drawables.
                mRootLayout.setBackgroundColor(getContext().getResources().getColor(color_attr));
            }


            // Change padding in order to leave room around view in full screen
            // 5 dp is converted to pixels; for example, at a density of 2 it gives 10 px.
            final int pad = (int) Tools.dpToPx(getContext(), 5);
            // Applied to the same root view as mRootLayout.
            findViewById(R.id.mRootLayout).setPadding(pad, pad, pad, pad);

            // Grid fills the width, wraps its height and has no margins
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            mGridView.setLayoutParams(params);
        }

        // Update layout params: horizontal=match_parent and vertical=wrap_content.
        mRootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean isTemplateList() {
        // False when no list is loaded; the two checks below behave the same way.
        return (loadedList!=null && loadedList.isTemplateList());
    }

    private boolean isScheduledArrivedList() {
        return (loadedList!=null && loadedList.isScheduledArrived);
    }

    private boolean isExchangeArrivedList() {
        return (loadedList!=null && loadedList.isExchangeArrived);
    }



    public SmartItem getLoadedList() {
        // Null for direct loads and before a description load has finished.
        return loadedList;
    }



    public void setOnExpandedStateChangedListener(OnExpandedStateChangedListener onExpandedStateChangedListener) {
        // Held weakly; onUserChangedExpanded calls it only after button clicks.
        mOnExpandedStateChangedListener_Weak = new WeakReference<OnExpandedStateChangedListener>(onExpandedStateChangedListener);
    }

    private void onUserChangedExpanded() {
        // Nothing happens when no listener was set or the listener has been collected.
        if(mOnExpandedStateChangedListener_Weak!=null) {
            OnExpandedStateChangedListener listener = mOnExpandedStateChangedListener_Weak.get();
            if (listener != null)
                listener.onExpandedStateChanged();
        }
    }


    private void applyListViewMode(SmartListSettingsActivity.ListViewMode listViewMode) {
        // LIST mode uses one column and any other mode lets the grid fit as many columns as it
        // can. Existing cells are then redrawn.
        if(listViewMode== SmartListSettingsActivity.ListViewMode.LIST)
            mGridView.setNumColumns(1);
        else
            mGridView.setNumColumns(GridView.AUTO_FIT);

        SmartItemGridAdapter adapter = (SmartItemGridAdapter) mGridView.getAdapter();
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }



    /*
     * Reload one item from storage.
     */
    private static class ReloadOneItem_AsyncTask extends AsyncTask<Void, Void, SmartItem> {
        /**
         * A weak reference so that a pending task does not keep a removed viewer alive.
         */
        private WeakReference<OneListViewer> weakViewer;
        private int reloadItem;

        ReloadOneItem_AsyncTask(OneListViewer viewer, int reloadItem) {
            weakViewer = new WeakReference<>(viewer);
            this.reloadItem = reloadItem;
        }

        @Override
        protected SmartItem doInBackground(Void... params) {
            // Runs off the main thread and looks the item up in storage by id.
            return NewStorage.findById(reloadItem);
        }

        @Override
        protected void onPostExecute(SmartItem item) {
            // If the lookup returns null, or the viewer is gone, nothing changes.
            if(item!=null) {
                OneListViewer viewer = weakViewer.get();

                if(viewer!=null) {
                    // The cell is updated first, then the header count, which reads the adapter's
                    // items.
                    viewer.oneItemArrived(item);
                    viewer.updateItemCount();
                }
            }
        }
    }

}
