/*
 * Hosts one opened container (a tab, a date or a list) in a data area and drives the bottom
 * toolbar, the add button and the multi-item operations around it. Opening a container replaces
 * the data area's content with a matching child viewer plus a bottom spacer, and later calls reach
 * that container through the first child. setMultiSelectMode pushes a mode to every nested list
 * viewer and registers this class as their selection listener; their callbacks come back to
 * notifyMultiSelectionChanged, which decides which panels show. Confirm runs the chosen operation
 * on the selection and resets the mode. While attached, storage-modified events refresh the bottom
 * buttons, and a template list shown in a separate window switches to a default schedule mode
 * whose selection is copied to today or to a picked date.
 */
package ch.garmevio.smartlist.list_viewers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.AsyncHelper_CreateList;
import ch.garmevio.smartlist.data_room.AsyncHelper_Delete;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.AsyncHelper_Sort;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.tools.HomeAdd_MenuItem;
import ch.garmevio.smartlist.list_viewers.tools.MoreFileOperations_MenuItem;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode;
import ch.garmevio.smartlist.list_viewers.tools.OnMultiSelectionChangeListener;
import ch.garmevio.smartlist.list_viewers.tools.OneListView_LookModifier;
import ch.garmevio.smartlist.list_viewers.tools.ScheduleSelect_ExtractOrAddList_MenuItem;
import ch.garmevio.smartlist.moving_items_fragment.MovingItemsFragment;
import ch.garmevio.smartlist.server_exchange.ServerExchange;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;
import ch.garmevio.smartlist.tools.LocalEventCounter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.CHANGE_ORDER;
import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.COPY;
import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.DELETE;
import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.MOVE;
import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.SCHEDULE;
import static ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo.MultiSelectMode.SEND_OUT;

/**
 * Receives selection-change callbacks from nested list viewers and notice of which nested one-list
 * viewer is current; isSeparateWindow overrides an inherited method.
 */
public class UniversalViewer extends BasicViewer implements OnMultiSelectionChangeListener
                                                          , OneListView_LookModifier
                                                          , BasicViewer.OnNestedOneListViewer_ChangeListener {

    private ImageButton mAddButton;
    /**
     * mMultiSelectHint shows while a selection mode is active and nothing is selected;
     * mScheduleHint shows only while a template list is open in a separate window.
     */
    private TextView mMultiSelectHint, mScheduleHint;
    private Button mCancelOperation, mConfirmOperation;
    /**
     * An in-layout message panel, visible only in delete-done and change-order modes, whose text
     * is set by configure_ConfirmButton_And_CustomToast.
     */
    private LinearLayout mCustomToastPanel;
    private TextView mCustomToastTextView;

    /**
     * Child 0 is the viewer of the opened container and child 1 is the bottom spacer;
     * getLoadedContainer depends on this order.
     */
    private LinearLayout mDataArea;
    private View mAddPanel;

    /**
     * Besides holding the toolbar buttons, its height sets the vertical margin of the
     * bottom-anchored menu dialogs.
     */
    private View mBottomButtonsPanel;
    private ImageButton mDeleteDoneItems, mSortItems, mMore, mDownloadButton;
    private View mBottomSeparator;
    /**
     * Cancel and confirm panel, visible in the explicit multi-item modes (delete, copy, move,
     * change order, send out) and in delete-done mode.
     */
    private View mMultiItemConfirmationPanel;

    /**
     * Visible only in SCHEDULE mode with at least one selected item.
     */
    private LinearLayout mScheduleButtonsPanel;
    private Button mScheduleResetSelection, mScheduleForToday, mScheduleForDate;

    /**
     * Adds into whatever container child 0 shows; addItemsTo reports null or unsupported
     * containers with an error toast.
     */
    private View.OnClickListener mAddButtonClick = view -> { addItemsTo( getLoadedContainer() ); };
    /**
     * Records the long click so configureAddButton stops offering its hint toast once the count is
     * non-zero. Returning true consumes the long press, so no click fires after it.
     */
    private View.OnLongClickListener mAddButtonLongClick = view -> {
        LocalEventCounter.event(LocalEventCounter.LocalEvent.EVENT_HOME_PLUS_LONG_CLICK, getContext());
        showAddMenu();
        return true;
    };

    /**
     * Delete-done is not a selection mode: the mode stays null and only the flag is set, and
     * confirm later deletes every visible done item instead of a selection. With no done item
     * visible the mode is left unchanged and an error toast appears.
     */
    private View.OnClickListener mDeleteDoneItemsClick = view -> {
        if(getAllVisibleDoneItems().size() > 0)
            setMultiSelectMode(null, true);
        else
            Tools.messageToastLong("ERROR: No 'done' items are visible now");
    };

    /**
     * Each expanded list viewer, parents included, is sorted on its own so done items move to the
     * bottom; viewers with no loaded container are skipped.
     */
    private View.OnClickListener mSortItemsClick = view -> {
        for( OneListViewer e : getAllOneListViewers_Expanded_WithAllParents() ) {
            SmartContainer container = e.getLoadedContainer();
            if( container != null ) {
                AsyncHelper_Sort.sortDoneToTheBottom(new SmartContainerDescription(container));
            }
        }
    };

    private View.OnClickListener mMoreClick = view -> showMoreMenu();

    /**
     * Delete-done takes precedence over any selection mode. The item list is read before the
     * reset, and the reset to null turns into SCHEDULE when schedule mode is the default, so
     * template lists stay in schedule mode after an operation.
     */
    private View.OnClickListener mConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mDeleteDoneMode) {
                doMultiOperation( getAllVisibleDoneItems(), DELETE);
            } else {
                doMultiOperation( getSelection(), mMultiSelectMode );
            }
            setMultiSelectMode(null, false);
        }
    };
    /**
     * Cancel leaves every mode; setMultiSelectMode turns this into SCHEDULE when schedule is the
     * default.
     */
    private View.OnClickListener mCancelClick = view -> setMultiSelectMode(null, false);


    /**
     * Every constructor ends in init, which inflates the layout and wires the views.
     */
    public UniversalViewer(Context context) {
        super(context);
        init(null, 0);
    }

    public UniversalViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * defStyle is not passed to the super constructor; it is used only when the styled attributes
     * are read in init.
     */
    public UniversalViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs, defStyle);
    }

    /**
     * Comes from the isSeparateWindow XML attribute; besides being returned by isSeparateWindow,
     * it gates template-list detection in configureBottomButtons.
     */
    private boolean mIsSeparateWindow;

    /**
     * Order matters: the inflated tree is added before findViews, because some lookups search this
     * view; views must be found before listeners are set; and setMultiSelectMode touches the
     * panels, so it must run after both.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View v = ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
                .inflate(R.layout.universal_viewer, null);
        addView(v);

        findViews(v);
        setListeners();

        // mScheduleModeIsDefault is still false here, so the mode stays null and only the initial
        // panel visibility is applied; the data area has no list viewers yet.
        setMultiSelectMode(null, false);

        // Taking focus lets the key listener receive the BACK key.
        setFocusableInTouchMode(true);
        requestFocus();
        // Handles BACK on key up only. In SCHEDULE mode with a selection, BACK resets the mode
        // (back to SCHEDULE with an empty selection) and is consumed; with an empty schedule
        // selection it returns false so BACK goes on to the host. In any other mode or in
        // delete-done mode, BACK leaves the mode and is consumed.
        setOnKeyListener((v1, keyCode, event) -> {
            if( event.getAction() == KeyEvent.ACTION_UP ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(mMultiSelectMode == MultiSelectInfo.MultiSelectMode.SCHEDULE) {
                        List<SmartItem> selectedItems = getSelection();
                        if(selectedItems.size() > 0) {
                            setMultiSelectMode(null, false);
                            return true;
                        } else {
                            return false;
                        }
                    } else if(mMultiSelectMode != null || mDeleteDoneMode) {
                        setMultiSelectMode(null, false);
                        return true;
                    }
                }
            }

            return false;
        });

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.UniversalViewer, defStyle, 0);
        // The separate-window flag is false when not set.
        mIsSeparateWindow = a.getBoolean(R.styleable.UniversalViewer_isSeparateWindow, false);
        a.recycle();

        // The hint text is set in code after the views are found, so the text resource cannot be
        // overridden from the layout.
        mMultiSelectHint.setText(getContext().getString(R.string.select_items_hint));
    }

    private void findViews(View v) {
        mDataArea = v.findViewById(R.id.mDataArea);
        mAddPanel = v.findViewById(R.id.mAddPanel);
        mAddButton = v.findViewById(R.id.mAddButton);

        mBottomButtonsPanel = v.findViewById(R.id.mBottomButtonsPanel);
        mDeleteDoneItems = v.findViewById(R.id.mDeleteDoneItems);
        mSortItems = v.findViewById(R.id.mSortItems);
        mBottomSeparator = v.findViewById(R.id.mBottomSeparator);
        mMore = v.findViewById(R.id.mMore);
        mDownloadButton = v.findViewById(R.id.mDownloadButton);
        mScheduleHint = v.findViewById(R.id.mScheduleHint);

        mMultiItemConfirmationPanel = v.findViewById(R.id.mMultiItemConfirmationPanel);
        mCancelOperation = v.findViewById(R.id.mCancelOperation);
        mConfirmOperation = v.findViewById(R.id.mConfirmOperation);
        mMultiSelectHint = v.findViewById(R.id.mMultiSelectHint);
        mCustomToastPanel = v.findViewById(R.id.mCustomToastPanel);
        mCustomToastTextView = v.findViewById(R.id.mCustomToastTextView);

        // These four are looked up from this view rather than the inflated root; that works
        // because the root was already added as a child in init.
        mScheduleButtonsPanel = findViewById(R.id.mScheduleButtonsPanel);
        mScheduleResetSelection = findViewById(R.id.mScheduleResetSelection);
        mScheduleForToday = findViewById(R.id.mScheduleForToday);
        mScheduleForDate = findViewById(R.id.mScheduleForDate);
    }

    /**
     * Only binds handlers; all visibility is set later by notifyMultiSelectionChanged and
     * configureBottomButtons.
     */
    private void setListeners() {
        mAddButton.setOnClickListener(mAddButtonClick);
        mAddButton.setOnLongClickListener(mAddButtonLongClick);

        mDeleteDoneItems.setOnClickListener(mDeleteDoneItemsClick);

        mSortItems.setOnClickListener(mSortItemsClick);

        mMore.setOnClickListener(mMoreClick);

        mDownloadButton.setOnClickListener(v -> downloadButtonClick());

        mCancelOperation.setOnClickListener(mCancelClick);

        mConfirmOperation.setOnClickListener(mConfirmClick);

        mScheduleResetSelection.setOnClickListener(view -> setMultiSelectMode(null, false));

        mScheduleForToday.setOnClickListener(view -> scheduleToday());

        mScheduleForDate.setOnClickListener(view -> scheduleDate());
    }

    /**
     * Description of the most recently opened container; configureBottomButtons compares it with
     * the TAB_TODAY and TAB_MORE descriptions.
     */
    private SmartContainerDescription mOpenedContainer;

    /**
     * Tabs and dates are rebuilt from storage before opening, while a list is opened straight from
     * its description. Unlike the container overload, this one refreshes the bottom buttons right
     * away.
     */
    public void openContainer(SmartContainerDescription containerDescription) {
        // A tab, a date or a list is opened. Any other container type leaves the data area
        // unchanged, but the description is still stored.
        if( containerDescription.getContainerType() == SmartContainer.CONTAINER_TYPE_TAB) {
            openTab((SmartTab) NewStorage.restoreContainerFromDescription(containerDescription));
        } else if( containerDescription.getContainerType() == SmartContainer.CONTAINER_TYPE_DATE ) {
            openDate((SmartDate) NewStorage.restoreContainerFromDescription(containerDescription));
        } else if( containerDescription.getContainerType() == SmartContainer.CONTAINER_TYPE_LIST ) {
            openList(containerDescription, null);
        }

        mOpenedContainer = new SmartContainerDescription(containerDescription);
        configureBottomButtons();
    }

    /**
     * Dispatches on the runtime class; a SmartItem is opened as a list. It stores the description
     * but does not call configureBottomButtons, so the toolbar waits for the next storage event or
     * viewer callback.
     */
    public void openContainer(SmartContainer container) {
        if( container instanceof SmartTab) {
            openTab((SmartTab)container);
        } else if( container instanceof SmartDate) {
            openDate((SmartDate)container);
        } else if( container instanceof SmartItem) {
            openList(null, (SmartItem)container);
        }

        mOpenedContainer = new SmartContainerDescription(container);
    }

    /**
     * Clears the data area, then adds a tab viewer that fills it.
     */
    private void openTab(SmartTab tab) {
        mDataArea.removeAllViews();

        TabViewer tabViewer = new TabViewer(getContext());
        tabViewer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                                                               ,LinearLayout.LayoutParams.MATCH_PARENT));
        tabViewer.openTab(tab);
        mDataArea.addView(tabViewer);
        // Must follow addView, because configureAddButton reads the container through child 0 of
        // the data area.
        configureAddButton();

        // Added after the viewer, so the spacer is never child 0.
        addAdditionalSpaceAtBottom();
    }

    private void openDate(SmartDate date) {
        mDataArea.removeAllViews();

        OneDateViewer dateViewer = new OneDateViewer(getContext());
        dateViewer.openDate(date);
        mDataArea.addView(dateViewer);
        configureAddButton();

        addAdditionalSpaceAtBottom();
    }

    /**
     * A SmartItem wins over a description; if both are null, an empty list viewer is still added.
     */
    private void openList(SmartContainerDescription containerDescription, SmartItem smartItem) {
        mDataArea.removeAllViews();

        OneListViewer oneList = new OneListViewer(getContext());
        if(smartItem != null)
            oneList.openList(smartItem);
        else if(containerDescription != null)
            oneList.openList(containerDescription);
        // Shown expanded and without its header, so the list's content fills the data area
        // directly.
        oneList.setExpanded(true);
        oneList.setHeaderVisibility(false);
        mDataArea.addView(oneList);
        configureAddButton();

        addAdditionalSpaceAtBottom();
    }

    /**
     * Returns the container of child 0 when it implements ViewerOfContainer, or null when the data
     * area is empty or child 0 is something else.
     */
    private SmartContainer getLoadedContainer() {
        if( mDataArea.getChildCount() > 0) {
            View child = mDataArea.getChildAt(0);
            if( child instanceof ViewerOfContainer) {
                return ((ViewerOfContainer)child).getLoadedContainer();
            }
        }

        return null;
    }

    // ---------------------------------
    // Menu
    // ---------------------------------

    private void showMoreMenu() {
        // Each entry except the download entry only enters a selection mode; the operation itself
        // runs later on confirm. The download entry opens the pin dialog at once.
        final List<MoreFileOperations_MenuItem> menuItems = MoreFileOperations_MenuItem.getAll();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setAdapter(new SmartMenuAdapter(getContext(), menuItems)
                , (dialog, id) -> {
                    // id is the position of the tapped row, which matches the index into
                    // menuItems.
                    MoreFileOperations_MenuItem menuItem = menuItems.get(id);
                    if(menuItem != null) {
                        switch(menuItem) {
                            case MOVE_TO:
                                setMultiSelectMode(MOVE, false);
                                break;
                            case COPY_TO:
                                setMultiSelectMode(COPY, false);
                                break;
                            case DELETE:
                                setMultiSelectMode(DELETE, false);
                                break;
                            case MANUAL_SORT:
                                setMultiSelectMode(CHANGE_ORDER, false);
                                break;
                            case SEND_TO_EXCHANGE:
                                setMultiSelectMode(SEND_OUT, false);
                                break;
                            case DOWNLOAD_FROM_EXCHANGE:
                                downloadExchangeByPin();
                                break;
                        }
                    }
                });

        AlertDialog dialog = alertDialog.create();
        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Clears the dim flag, so the list behind the menu stays fully visible.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            // verticalMargin is a fraction of the container height, so the dialog sits one panel
            // height above the bottom. Example: a 120 px panel in an 1800 px view gives 0.0667.
            // The division is done in float, so a zero view height gives infinity or NaN instead
            // of an exception.
            float outsideArea_PartOfTotal = (float)(mBottomButtonsPanel.getHeight() ) / getHeight(); 
            layoutParams.verticalMargin = outsideArea_PartOfTotal;
            dialogWindow.setAttributes(layoutParams);
        }

        dialog.show();
    }

    /**
     * A null mode does nothing. Modes with no case, such as SCHEDULE, match nothing in the switch
     * and also do nothing.
     */
    private void doMultiOperation(List<SmartItem> operationItems, MultiSelectInfo.MultiSelectMode mode) {
        if( mode == null)
            return;

        switch(mode) {
            // Items are deleted one call at a time, in list order.
            case DELETE:
                for( SmartItem e : operationItems) {
                    AsyncHelper_Delete.deleteSilent(e);
                }
                break;
            case MOVE:
            case COPY:
                // The move or copy target is picked in MovingItemsFragment. This happens only when
                // the hosting activity is a FragmentActivity; otherwise nothing is done.
                MovingItemsFragment.MoveCopyOperation moveCopyOperation =
                        mode == COPY
                                ? MovingItemsFragment.MoveCopyOperation.COPY
                                : MovingItemsFragment.MoveCopyOperation.MOVE;
                Activity  activity = getActivity();
                if(activity instanceof FragmentActivity)
                    MovingItemsFragment.launch((FragmentActivity)activity, operationItems, null, moveCopyOperation );
                break;
            // Ignores operationItems and reads each list viewer's own selection and chosen
            // positions instead.
            case CHANGE_ORDER:
                applyChangeOrder();
                break;
            case SEND_OUT:
                // The pin produced by the send comes back through onSendResult.
                ServerExchange.INSTANCE.sendItems(operationItems, UniversalViewer.this::onSendResult );
                break;
        }
    }

    /**
     * Shows the pin to the user only when a hosting activity is found.
     */
    private void onSendResult(String pin) {
        FragmentActivity parentActivity = (FragmentActivity) getActivity();
        if (parentActivity != null) {
            ServerExchange.INSTANCE.showSendingResultToUser(parentActivity, pin);
        }
    }

    /**
     * Container checks use identity with the SmartTab constants. The add button is hidden only on
     * the More tab.
     */
    private void configureAddButton() {
        SmartContainer container = getLoadedContainer();

        mAddButton.setVisibility( container == SmartTab.TAB_MORE ?  GONE : VISIBLE );

        // The hint shows only on the Today tab, only while the long click has never been recorded,
        // and only when the current millisecond count is a multiple of 15. That is roughly one
        // opening in fifteen; for example, at ...030 ms the remainder is 0 and the toast shows,
        // while at ...031 ms it does not.
        if( container == SmartTab.TAB_TODAY
                && LocalEventCounter.getCount(LocalEventCounter.LocalEvent.EVENT_HOME_PLUS_LONG_CLICK, getContext()) == 0
                && (System.currentTimeMillis() % 15) == 0 ) {
            Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.hint_hold_add_button_to_create_list)
                                                      , Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            toast.show();
        }
    }

    /**
     * Appends an 80 dp empty view below the content; the dp-to-pixel result is truncated to an int
     * height.
     */
    private void addAdditionalSpaceAtBottom() {
        View spaceView = new View(getContext());
        int size = (int)Tools.dpToPx(getContext(), 80);
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                                                                ,size));
        mDataArea.addView(spaceView);
    }

    // ---------------------------------
    // multi selection
    // ---------------------------------

    private MultiSelectMode mMultiSelectMode;
    private boolean mDeleteDoneMode;
    /**
     * When schedule is the default, a full reset (null mode, no delete-done) becomes SCHEDULE, so
     * a template list never leaves schedule mode; a delete-done request is not changed. The mode
     * and listener are pushed to every list viewer that getAllOneListViewers returns at this
     * moment, and then the panels are recomputed.
     */
    private void setMultiSelectMode(MultiSelectMode multiSelectMode, boolean deleteDoneMode) {
        if(mScheduleModeIsDefault && multiSelectMode == null && deleteDoneMode == false)
            multiSelectMode = MultiSelectInfo.MultiSelectMode.SCHEDULE;
        mMultiSelectMode = multiSelectMode;
        mDeleteDoneMode = deleteDoneMode;

        for( OneListViewer e : getAllOneListViewers() ) {
            e.setMultiSelectMode( multiSelectMode );
            e.setOnMultiSelectionChangeListener(this);
        }
        notifyMultiSelectionChanged();
    }

    @Override
    public void notifyMultiSelectionChanged() {
        // The three panel groups exclude each other. For example, SCHEDULE with 0 selected leaves
        // both flags false, so the default toolbar and add panel show; SCHEDULE with 2 selected
        // shows only the schedule panel; MOVE with any count shows only the confirmation panel.
        int selectedItemsCount = getSelection().size();
        boolean visibleMultiItemPanels =
                 mMultiSelectMode == DELETE
              || mMultiSelectMode == COPY
              || mMultiSelectMode == MOVE
              || mMultiSelectMode == CHANGE_ORDER
              || mMultiSelectMode == SEND_OUT
              || mDeleteDoneMode;
        boolean visibleSchedulePanel = mMultiSelectMode == SCHEDULE && selectedItemsCount > 0;
        boolean visibleScheduleInvitationButtonsPanel = !visibleMultiItemPanels && !visibleSchedulePanel;

        mBottomButtonsPanel.setVisibility( visibleScheduleInvitationButtonsPanel ? VISIBLE : GONE );
        mAddPanel.setVisibility( visibleScheduleInvitationButtonsPanel ? VISIBLE : GONE );
        mMultiItemConfirmationPanel.setVisibility( visibleMultiItemPanels ? VISIBLE : GONE );
        mScheduleButtonsPanel.setVisibility( visibleSchedulePanel ? VISIBLE : GONE );

        // In any selection mode, cancel always shows, but confirm shows only once something is
        // selected, with the hint shown until then. In SCHEDULE mode these settings apply to a
        // panel that is already hidden.
        if( mMultiSelectMode != null ) {
            if( selectedItemsCount > 0 ) {
                mCancelOperation.setVisibility(VISIBLE);
                mConfirmOperation.setVisibility(VISIBLE);
                mMultiSelectHint.setVisibility(GONE);
            } else {
                mCancelOperation.setVisibility(VISIBLE);
                mConfirmOperation.setVisibility(GONE);
                mMultiSelectHint.setVisibility(VISIBLE);
            }
        } else {
            // Delete-done needs no selection, so both buttons show and the hint stays hidden.
            if( mDeleteDoneMode ) {
                mCancelOperation.setVisibility(VISIBLE);
                mConfirmOperation.setVisibility(VISIBLE);
            } else {
                mCancelOperation.setVisibility(GONE);
                mConfirmOperation.setVisibility(GONE);
            }
            mMultiSelectHint.setVisibility(GONE);
        }

        configure_ConfirmButton_And_CustomToast( mMultiSelectMode );
    }

    private void configure_ConfirmButton_And_CustomToast( MultiSelectMode multiSelectMode ) {
        // Checked first, so delete-done texts win; the mode is null in that state anyway. The
        // final else covers null and SCHEDULE and clears the confirm text.
        if( mDeleteDoneMode ) {
            mCustomToastPanel.setVisibility(VISIBLE);
            mCustomToastTextView.setText( R.string.confirm_deletion_of_done_items );

            mConfirmOperation.setText( R.string.button_delete );
        } else if( multiSelectMode == DELETE) {
            mCustomToastPanel.setVisibility(GONE);

            mConfirmOperation.setText( R.string.button_delete );
        } else if( multiSelectMode == MOVE) {
            mCustomToastPanel.setVisibility(GONE);

            mConfirmOperation.setText( R.string.move_to );
        } else if( multiSelectMode == COPY) {
            mCustomToastPanel.setVisibility(GONE);

            mConfirmOperation.setText( R.string.copy_to );
        } else if( multiSelectMode == CHANGE_ORDER) {
            mCustomToastPanel.setVisibility(VISIBLE);
            mCustomToastTextView.setText(R.string.change_order_select_hint);

            mConfirmOperation.setText( R.string.confirm_change_order );
        }  else if( multiSelectMode == SEND_OUT) {
            mCustomToastPanel.setVisibility(GONE);

            mConfirmOperation.setText( R.string.operation_send );
        } else {
            mCustomToastPanel.setVisibility( GONE );

            mConfirmOperation.setText( null );
        }
    }

    @Override
    public boolean isSeparateWindow() {
        return mIsSeparateWindow;
    }

    // --------------------------------------------------------------------
    // update UI
    // --------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before the super call, so no event arrives while the view is being
        // detached.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread, as it touches views; any storage change recomputes the toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NewStorage_EventBus_ModifiedEvent event) {
        configureBottomButtons();
    }

    /**
     * The latest one-list viewer reported by a nested viewer; it stays null until the first
     * callback and is read only by configureBottomButtons.
     */
    private OneListViewer mOneList;
    @Override
    public void onOneListViewerChanged(OneListViewer oneListViewer) {
        mOneList = oneListViewer;
        configureBottomButtons();
    }

    /**
     * A template list is detected only in a separate window, after a nested viewer has reported
     * in. In that case the delete-done and sort buttons and their separator are hidden, schedule
     * becomes the default mode for good (nothing sets the flag back to false), and SCHEDULE is
     * entered on every refresh. On the More tab the whole toolbar is hidden. Otherwise the
     * delete-done button is enabled only when done items are visible, and the sort button only
     * when the items are not yet sorted by state.
     */
    private void configureBottomButtons() {
        boolean isTemplateListOpened = false;
        if( isSeparateWindow() && mOneList != null) {
            SmartContainer openedContainer = mOneList.getLoadedContainer();
            if(openedContainer instanceof SmartItem) {
                isTemplateListOpened = ((SmartItem) openedContainer).isTemplateList();
            }
        }
        // isTodayOpened is computed but not read in this method.
        boolean isTodayOpened = SmartContainerDescription.equals(mOpenedContainer, new SmartContainerDescription(SmartTab.TAB_TODAY));
        boolean isMoreOpened = SmartContainerDescription.equals(mOpenedContainer, new SmartContainerDescription(SmartTab.TAB_MORE));

        if(isTemplateListOpened) {
            mDeleteDoneItems.setVisibility(GONE);
            mSortItems.setVisibility(GONE);
            mBottomSeparator.setVisibility(GONE);

            // by default mode is 'schedule'
            mScheduleModeIsDefault = true;
            setMultiSelectMode(SCHEDULE, false);

            mScheduleHint.setVisibility(VISIBLE);
        } else if(isMoreOpened) {
            mBottomButtonsPanel.setVisibility(GONE);
        } else {
            List<SmartItem> doneItems = getAllVisibleDoneItems();
            mDeleteDoneItems.setEnabled(doneItems.size() > 0);

            boolean allItemsSorted = areItemsSortedByState();
            mSortItems.setEnabled(!allItemsSorted);

            mScheduleHint.setVisibility(GONE);
        }

        // The download button is hidden in every case; the pin dialog is still reached through the
        // More menu.
        mDownloadButton.setVisibility(GONE);
    }

    // --------------------------------------------------------------------
    // Change order
    // --------------------------------------------------------------------

    @SuppressWarnings("UnnecessaryLocalVariable")
    private void applyChangeOrder() {
        for( OneListViewer oneListViewer : getAllOneListViewers() ) {
            List<SmartItem> itemsToReorder = oneListViewer.getSelection();
            if (itemsToReorder.size() > 0) {
                List<SmartItem> allItems = oneListViewer.getAllItems();

                int newPosition = itemsToReorder.size();
                for (SmartItem e : allItems) {
                    if (itemsToReorder.contains(e)) {
                        // change order for selected item
                        int changeOrderPosition = oneListViewer.getItemMultiSelectInfo(e.getId()).changeOrderPosition;
                        e.setPosition(changeOrderPosition);
                    } else {
                        // push non-selected items down
                        e.setPosition(newPosition);
                        newPosition++;
                    }
                }

                // The whole list is saved, unselected items included, because their positions
                // changed too; lists with no selection are not saved at all.
                AsyncHelper_SaveMoveCopy.saveExistingGroup(allItems);
            }
        }
    }

    // --------------------------------------------------------------------
    // add menu
    // --------------------------------------------------------------------

    private void showAddMenu() {
        // Shows the menu only when the host is a FragmentActivity; the entries depend on the
        // container loaded when the menu opens.
        Activity  activity = getActivity();
        if(activity instanceof FragmentActivity) {
            final List<HomeAdd_MenuItem> menuItems = HomeAdd_MenuItem.getMenuItemsForContainer(getLoadedContainer());
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setAdapter(new SmartMenuAdapter(getContext(), menuItems)
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HomeAdd_MenuItem menuItem = menuItems.get(id);
                            if (menuItem != null) {
                                // The container is read again at click time rather than reusing
                                // the one used to build the menu.
                                SmartContainer container = getLoadedContainer();
                                switch (menuItem) {
                                    case ADD_ITEMS:
                                        addItemsTo(container);
                                        break;
                                    case CREATE_LIST:
                                        createListIn(container);
                                        break;
                                }
                            }
                        }
                    });
            AlertDialog dialog = alertDialog.create();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                // Uses twice the panel height, so this dialog sits higher than the More menu.
                // Example: a 120 px panel in an 1800 px view gives a margin of 0.133.
                float outsideArea_PartOfTotal_2 = (float)(mBottomButtonsPanel.getHeight() * 2) / getHeight();
                layoutParams.verticalMargin = outsideArea_PartOfTotal_2;

                dialogWindow.setAttributes(layoutParams);
            }
            dialog.show();
        }
    }

    /**
     * Today and any list item open the search screen for that container, and the Later tab first
     * asks for a date. Comparisons with the tab constants are by identity, so the other tabs fall
     * into the error branch.
     */
    private void addItemsTo(SmartContainer container) {
        if(container != null) {
            if(container == SmartTab.TAB_TODAY || container instanceof SmartItem) {
                launchSearchFragmentFor(container);
            } else if( container == SmartTab.TAB_LATER ) {
                showDatePickerDialog(HomeAdd_MenuItem.ADD_ITEMS);
            } else {
                Tools.messageToastLong("Error: unsupported container to add items");
            }
        } else {
            Tools.messageToastLong("Error: null container");
        }
    }

    /**
     * Only Today creates a list directly; Later asks for a date first. Lists and the other tabs
     * are rejected with an error toast.
     */
    private void createListIn(SmartContainer container) {
        if(container != null) {
            if(container == SmartTab.TAB_TODAY) {
                AsyncHelper_CreateList.createList(container, mOnListCreatedResultListener, getActivity());
            } else if( container == SmartTab.TAB_LATER ) {
                showDatePickerDialog(HomeAdd_MenuItem.CREATE_LIST);
            } else {
                Tools.messageToastLong("Error: unsupported container to create list");
            }
        } else {
            Tools.messageToastLong("Error: null container");
        }
    }

    /**
     * Ignores the new list's id; the list is only created.
     */
    private AsyncHelper_CreateList.OnListCreatedResultListener mOnListCreatedResultListener = listId -> {};

    // --------------------------------------------------------------------
    // schedule templates 
    // --------------------------------------------------------------------

    private boolean mScheduleModeIsDefault;

    /**
     * Today needs no date, so the extract-or-add-list choice appears at once.
     */
    private void scheduleToday() {
        showDialog_Schedule_ExtractOrList(SmartTab.TAB_TODAY);
    }

    /**
     * A null date, meaning the picker returned no date, ends the flow without showing the choice
     * dialog.
     */
    private void scheduleDate() {
        UniversalViewer_PickDate_DialogTools.showDatePickerDialog_ListDialog(getContext(), date -> {
            if(date != null) {
                showDialog_Schedule_ExtractOrList(date);
            }
        });
    }

    /**
     * EXTRACT_ITEMS copies the selected items straight into the target container. The selection is
     * read when an entry is tapped and captured by the callbacks, so the later ADD_LIST copy uses
     * that same list. If the loaded container is not a SmartItem, ADD_LIST does nothing.
     */
    private void showDialog_Schedule_ExtractOrList(SmartContainer container) {
        final List<ScheduleSelect_ExtractOrAddList_MenuItem> menuItems = ScheduleSelect_ExtractOrAddList_MenuItem.getAll();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setAdapter(new SmartMenuAdapter(getContext(), menuItems)
                , (dialog, id) -> {
                    ScheduleSelect_ExtractOrAddList_MenuItem menuItem = menuItems.get(id);
                    if(menuItem != null) {

                        List<SmartItem> selectedItems = getSelection();
                        switch(menuItem) {
                            case EXTRACT_ITEMS:
                                scheduleCopyItems(selectedItems, new SmartContainerDescription(container));
                                break;
                            case ADD_LIST:
                                // The new list is made with the open list's name inside the target
                                // container. The selected items are copied into it only after its
                                // id is known.
                                if( getLoadedContainer() instanceof SmartItem ) {
                                    SmartItem listToAdd = (SmartItem) getLoadedContainer();

                                    AsyncHelper_SaveMoveCopy.addNewItem(
                                            SmartItem.createListInstance(listToAdd.getName())
                                            , new SmartContainerDescription(container)
                                            , newItemId -> {
                                                scheduleCopyItems(
                                                        selectedItems
                                                        , new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, newItemId));
                                            });
                                }
                                break;
                        }
                    }
                });
        AlertDialog dialog = alertDialog.create();
        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            float outsideArea_PartOfTotal = (float)(mBottomButtonsPanel.getHeight() ) / getHeight();
            layoutParams.verticalMargin = outsideArea_PartOfTotal;
            dialogWindow.setAttributes(layoutParams);
        }
        dialog.show();
    }

    /**
     * The close notice is sent right after copyItems returns, and only when a listener is set.
     */
    private void scheduleCopyItems(List<SmartItem> items, SmartContainerDescription container) {
        AsyncHelper_SaveMoveCopy.copyItems( items, container );
        if(mOnHaveToCloseParentScreenListener != null)
            mOnHaveToCloseParentScreenListener.onNotify();
    }

    /**
     * Null until the owner sets it, in which case scheduling copies items without closing
     * anything.
     */
    private OnNotifyListener mOnHaveToCloseParentScreenListener;
    public void setOnHaveToCloseParentScreenListener(OnNotifyListener onHaveToCloseParentScreenListener) {
        mOnHaveToCloseParentScreenListener = onHaveToCloseParentScreenListener;
    }

    /**
     * Callback with no arguments, used here to ask the parent screen to close.
     */
    public interface OnNotifyListener {
        void onNotify();
    }

    // --------------------------------------------------------------------
    // server exchange
    // --------------------------------------------------------------------

    private void downloadButtonClick() {
        downloadExchangeByPin();
    }

    /**
     * Builds the dialog from a faint hint text above a numeric field. The received data is saved
     * into the current activity together with the same pin.
     */
    private void downloadExchangeByPin() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle(R.string.enter_pin_title);

        TextView tv = new TextView(getContext());
        final EditText input = new EditText(getContext());
        tv.setText( R.string.enter_pin_hint );
        int sizePx = (int)Tools.dpToPx(getContext(), 10);
        // setTextSize without a unit takes scaled pixels, so this is 12 sp, while the padding is
        // 10 dp converted to pixels.
        tv.setTextSize( 12 );
        tv.setAlpha( 0.5f );
        tv.setPadding(sizePx,sizePx,sizePx, sizePx);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(tv);
        linearLayout.addView(input);

        alert.setView(linearLayout);

        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            // Pins are "link" + digits; the dialog takes the digits. The number input type limits
            // their characters but not their length.
            String pin = "link" + input.getText().toString();

            // The receive callback passes the downloaded list and the same pin on to
            // saveReceivedItems.
            ServerExchange.INSTANCE.receiveItems(pin, exchangeDataList -> ServerExchange.INSTANCE.saveReceivedItems(getActivity(), exchangeDataList, pin));
        });

        // Cancel only closes the dialog; nothing is downloaded.
        alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
            dialog.cancel();
            return;
        });

        alert.show();
    }
}
