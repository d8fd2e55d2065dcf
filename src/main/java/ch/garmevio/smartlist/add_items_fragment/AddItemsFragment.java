/*
 * Shows a full-screen dialog where the user adds items to one container. launch() stores the
 * container's description as a string in the arguments, and onViewCreated decodes it, starts two
 * background tasks for the content and the display path, and wires up the widgets. Every user
 * action changes only mContentLocalCopy in memory and then refreshes or refilters the list of the
 * current tab. onPause writes the whole copy back with ReplaceContentTask. Typed text picks the
 * SEARCH or ADDED tab and drives filtering, and results from the item editor come back over
 * EventBus, which is registered in onViewCreated and unregistered in onDestroyView.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.add_items_fragment.search_long_tap_menus.SearchFragment_ProductTag_MenuItem;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.AsyncHelper_DeleteTemplate;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_tags.ProductTag;
import ch.garmevio.smartlist.edit_item_properties.EditItemPropertiesFragment;
import ch.garmevio.smartlist.edit_item_properties.EditItem_EventBus_ItemChangedEvent;
import ch.garmevio.smartlist.edit_item_properties.editors.RulesDouble;
import ch.garmevio.smartlist.edit_item_properties.editors.RulesInteger;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;
import ch.garmevio.smartlist.tools.KeyboardTools;
import ch.garmevio.smartlist.tools.ListViewScrollSaver;
import ch.garmevio.smartlist.tools.SoftKeyboard;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog fragment that keeps the container's items in a local list, lets the user search, add,
 * remove and tweak them, and saves that list back when paused.
 */
public class AddItemsFragment extends FullScreenDialogFragment {

    //Decide what to do with item
    public final static int ADD = 1; //Add item(s) to shopping list
    public final static int ADD_AND_OPTIONS = 2; //Add item(s) to shopping list with Options
    public final static int REMOVE = 3; //Remove existing item
    /**
     * DEC_COUNT and INC_COUNT step item.count through RulesInteger, while DEC_DOUBLE and
     * INC_DOUBLE step item.quantityValue through RulesDouble.
     */
    public final static int DEC_COUNT = 4;
    public final static int INC_COUNT = 5;
    public final static int DEC_DOUBLE = 6;
    public final static int INC_DOUBLE = 7;
    public final static int OPTIONS = 8; //Edit item
    public final static int MODIFY_PRODUCT_AND_ADD = 9; //Modify item's product and add to shopping list
    /**
     * DELETE_PRODUCT, NEW_PRODUCT, MODIFY_PRODUCT_AND_ADD and EDIT_EXISTING_PRODUCT do not touch
     * the local copy directly; they open the deletion confirmation or the template editor.
     */
    public final static int DELETE_PRODUCT = 10;
    public final static int NEW_PRODUCT = 11;
    public final static int SAVE_CUSTOM_ITEM_AS_PRODUCT = 12;
    public final static int EDIT_EXISTING_PRODUCT = 13;

    /**
     * Created in registerSoftKeyboardListener and set back to null by
     * unregisterSoftKeyboardListener; its show and hide callbacks toggle the bottom panel.
     */
    private SoftKeyboard mSoftKeyboard;

    /**
     * Root view that SoftKeyboard watches to detect the keyboard appearing.
     */
    private ViewGroup mRoot;

    private TextView mTopText;

    private ImageButton mClearEditText;
    private EditText mEditText;
    private ImageButton mAddQuick;
    private ImageButton mAddOptions;

    private TabLayout mTabLayout;
    /**
     * Pages are selected by AddItemsFragmentTab ordinal in setTab, so the enum order must match
     * the page order of AddItemsFragment_TabsAdapter.
     */
    private ViewPager mViewPager;

    private ProductTagsViewer mProductTagsViewer;

    /**
     * One list view each for SEARCH, CUSTOM_ONLY and ADDED; the TAGS tab has no list view, so
     * getAppropriateListView returns null for it.
     */
    private ListView mListView_All;
    private ListView mListView_Custom;
    private ListView mListView_Added;

    private TextView mBottomTextHint;
    /**
     * Hidden while the soft keyboard is shown and made visible again when it hides.
     */
    private View mBottomPanel;
    private Button mDone;

    /**
     * Bundle key under which launch stores the encoded container description for onViewCreated to
     * decode.
     */
    private static final String INPUT_STRING_CONTAINER = "input_string_container";

    /**
     * Container decoded from the arguments; saveAllBack writes the local copy into it.
     */
    private SmartContainerDescription mContainerDesc;

    //Local copy of the container content, users actions modify this.
    private List<SmartItem> mContentLocalCopy;

    //Minimum time between two launches
    private static long lastTimeLaunched;
    /**
     * Milliseconds, compared with differences of SystemClock.elapsedRealtime in launch.
     */
    private static final long defaultInterval = 1000;

    //Item currently handed over to the editor
    private SmartItem mItemInEditor;

    /**
     * Wall-clock time of the last update to mSavedListViewState, used to refresh that saved
     * position at most once per second.
     */
    private long lastMoment;
    /**
     * Scroll position restored when a new adapter shows the same content as the one it replaces.
     */
    private ListViewScrollSaver.ScrollPos mSavedListViewState;

    /**
     * Search text stashed when leaving the SEARCH tab and put back when SEARCH is selected again;
     * it is dropped when typing switches the tab.
     */
    private CharSequence mSavedSearchText;

    //What tab do I believe is active, on-screen?
    private AddItemsFragment_TabsAdapter.AddItemsFragmentTab mTab;

    //Launches are ignored if they come too fast after the previous one.
    public static void launch(FragmentActivity a, SmartContainer container) {
        // lastTimeLaunched is static, so the throttle spans all instances; for example, launches
        // at 5000 ms and 5600 ms give a delay of 600, and the second launch returns without
        // showing anything.
        long delay = SystemClock.elapsedRealtime() -  lastTimeLaunched;
        if(delay < defaultInterval) return;

        // The timestamp is updated only for launches that go ahead, so ignored taps do not extend
        // the blocked window.
        lastTimeLaunched = SystemClock.elapsedRealtime();
        AddItemsFragment addItemsFragment = new AddItemsFragment();

        Bundle bundle = new Bundle();
        SmartContainerDescription containerDescription = new SmartContainerDescription(container);
        // The container travels as an encoded string in the arguments, and onViewCreated decodes
        // it back into a SmartContainerDescription.
        bundle.putString(INPUT_STRING_CONTAINER, containerDescription.encodeAsString());
        addItemsFragment.setArguments(bundle);

        FragmentManager fragmentManager = a.getSupportFragmentManager();
        if(fragmentManager != null) {
            addItemsFragment.show(fragmentManager, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_add_items, container);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mRoot = rootView.findViewById(R.id.mRoot);

        mTopText = rootView.findViewById(R.id.mTopText);

        mClearEditText = rootView.findViewById(R.id.mClearEditText);
        mEditText = rootView.findViewById(R.id.mEditText);
        mAddQuick = rootView.findViewById(R.id.mAddQuick);
        mAddOptions = rootView.findViewById(R.id.mAddOptions);

        mTabLayout = rootView.findViewById(R.id.mTabLayout);
        mViewPager = rootView.findViewById(R.id.mViewPager);

        mProductTagsViewer = rootView.findViewById(R.id.mProductTagsViewer);

        mListView_All = rootView.findViewById(R.id.mListView_All);
        mListView_Custom = rootView.findViewById(R.id.mListView_Custom);
        mListView_Added = rootView.findViewById(R.id.mListView_Added);

        mBottomPanel = rootView.findViewById(R.id.mBottomPanel);
        mBottomTextHint = rootView.findViewById(R.id.mBottomTextHint);
        mDone = rootView.findViewById(R.id.mDone);

        mClearEditText.setOnClickListener(mClearEditTextClick);
        mAddQuick.setOnClickListener(mAddQuickOrOptionsClick);
        mAddOptions.setOnClickListener(mAddQuickOrOptionsClick);

        // The options button stays hidden; adding with options is reached by long-pressing the
        // quick add button instead.
        mAddOptions.setVisibility(View.GONE);
        mAddQuick.setOnLongClickListener(mAddQuickOrOptionsLongClick);

        // The title's placeholder is filled with an empty string until onContainerPathArrived
        // supplies the real path.
        mTopText.setText(String.format(getString(R.string.search_fragment_add_items_to), ""));

        //Set up editText listeners
        mEditText.addTextChangedListener(mTextWatcher);

        mDone.setOnClickListener(mJustClose);

        mViewPager.setAdapter(new AddItemsFragment_TabsAdapter());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        // The listener is invoked once by hand for tab 0, so mTab and the bottom hint are set even
        // though no selection event has fired yet.
        mOnTabSelectedListener.onTabSelected(mTabLayout.getTabAt(0));

        mProductTagsViewer.setOnTagClickedListener(new ProductTagsViewer.TagClickListener() {
            @Override
            public void onTagClicked(ProductTag tag) {
                // Setting the text runs mTextWatcher, which picks the tab and filters the list by
                // the tag's name.
                mEditText.setText(tag.getName(getActivity()));
            }
        });

        mProductTagsViewer.setOnTagLongClickedListener(new ProductTagsViewer.TagLongClickListener() {
            @Override
            public void onTagLongClicked(ProductTag tag) {
                // The menu tool receives only a weak reference to this fragment, together with the
                // long-tapped tag.
                AddItemsFragment_MenuTool.longTap_on_ProductTag(new WeakReference<>(AddItemsFragment.this) , tag);
            }
        });

        Bundle bundle = getArguments();
        if(bundle != null) {
            String pickledDescription = bundle.getString(INPUT_STRING_CONTAINER);
            SmartContainerDescription parent =
                    SmartContainerDescription.decodeFromString(pickledDescription);

            mContainerDesc = parent;
            // Both tasks report back on the main thread through weak references, and content and
            // path may arrive in either order.
            new RequestContainerContent_AsyncTask(this, parent).execute();
            new ResolveContainerPath_AsyncTask(this, parent).execute();
        }

        // Registration here is paired with the unregister call in onDestroyView, so events reach
        // only a live view.
        EventBus.getDefault().register(this);

        // Starts on TAGS, and onContentArrived skips filtering while TAGS is active, so lists are
        // first built when the user moves to another tab.
        setTab(AddItemsFragment_TabsAdapter.AddItemsFragmentTab.TAGS);
        configureClearButton();
        registerSoftKeyboardListener();

        // Pressing Done on the keyboard triggers the quick add, as handled in
        // mEditTextActionListener.
        mEditText.setOnEditorActionListener(mEditTextActionListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Releases the keyboard callback so it no longer touches the views of a destroyed layout.
        unregisterSoftKeyboardListener();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Changes are kept in the local copy and written back to the database here.
        saveAllBack();
    }

    private void registerSoftKeyboardListener() {
        // Unregistering first means repeated calls never leave two SoftKeyboard callbacks active
        // at once.
        unregisterSoftKeyboardListener();

        InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSoftKeyboard = new SoftKeyboard(mRoot, im);
        mSoftKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {

            @Override
            public void onSoftKeyboardHide() {
                // The visibility constant travels as Message.what, and
                // mBottomPanelVisibilityHandler applies it to the bottom panel.
                mBottomPanelVisibilityHandler.sendEmptyMessage(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardShow() {
                mBottomPanelVisibilityHandler.sendEmptyMessage(View.GONE);
            }
        });
    }

    private void unregisterSoftKeyboardListener() {
        if(mSoftKeyboard != null) {
            mSoftKeyboard.unRegisterSoftKeyboardCallback();
            mSoftKeyboard = null;
        }
    }

    /**
     * Maps a tab to its list view; TAGS or null gives null, and every caller checks for that.
     */
    private ListView getAppropriateListView(AddItemsFragment_TabsAdapter.AddItemsFragmentTab tab) {
        if(tab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.SEARCH)
            return mListView_All;
        if(tab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.CUSTOM_ONLY)
            return mListView_Custom;
        if(tab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.ADDED)
            return mListView_Added;
        return null;
    }

    private boolean isCustomProduct(SmartItem item) {
        // An item counts as custom when ProductManager classes its product id as a user-made
        // template.
        return ProductManager.isTemplateID_UsersOne(item.getProductId());
    }

    /**
     * Sets a new adapter and restores the saved scroll position if the content is the same
     */
    private void setAdapter_keepScrollPos(
            List<ItemInListView> filteredItems,
            ListView listView)
    {
        // The position is taken before the adapter is replaced, while the list still shows the old
        // rows.
        ListViewScrollSaver.ScrollPos scrollPos = ListViewScrollSaver.save(listView);
        if(scrollPos != null) {
            //Remember last correct scroll position
            if(System.currentTimeMillis() - lastMoment > 1000) {
                lastMoment = System.currentTimeMillis();
                mSavedListViewState = scrollPos;
            }
        }

        AddItemsFragment_ItemsAdapter itemsAdapter = (AddItemsFragment_ItemsAdapter) listView.getAdapter();
        String lastContentDescriptor = null;
        if(itemsAdapter != null)
            lastContentDescriptor = itemsAdapter.getContentDescriptor();
        itemsAdapter = new AddItemsFragment_ItemsAdapter(this, getContext(), filteredItems);
        listView.setAdapter(itemsAdapter);

        //Same content as before: restore the last saved scroll position.
        if(itemsAdapter.getContentDescriptor().equals(lastContentDescriptor)) {
            ListViewScrollSaver.restore(listView, mSavedListViewState);
        }
    }

    //region TABS
    private TabLayout.BaseOnTabSelectedListener mOnTabSelectedListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab positions are mapped back to the enum; an unmapped position gives null, and the
            // event is then ignored.
            mTab = AddItemsFragment_TabsAdapter.getSearchTabAtPosition(tab.getPosition());
            if(mTab != null) {
                switch (mTab) {
                    case TAGS:
                        mBottomTextHint.setText(R.string.search_fragment_hint_tags);
                        break;
                        
                    case SEARCH:
                        if (mSavedSearchText != null) {
                            // The restore runs under mLockTextWatcher, so putting the text back
                            // does not make the watcher switch tabs; the populate call below then
                            // filters with the restored text.
                            mLockTextWatcher = true;
                            mEditText.setText(mSavedSearchText);
                            mSavedSearchText = null;
                            mLockTextWatcher = false;
                        }
                        populateItems_For_Current_ListView();
                        mBottomTextHint.setText(R.string.search_fragment_hint_products);
                        break;

                    case CUSTOM_ONLY:
                    case ADDED:
                        // CUSTOM_ONLY and ADDED share the long-tap hint, then fall through to
                        // default, which only breaks.
                        populateItems_For_Current_ListView();
                        mBottomTextHint.setText(R.string.search_fragment_hint_long_tap_products);
                    default:
                        break;
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            AddItemsFragment_TabsAdapter.AddItemsFragmentTab gotTab = AddItemsFragment_TabsAdapter.getSearchTabAtPosition(tab.getPosition());

            //On changing away from Search tab, delete search text
            if(gotTab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.SEARCH) {
                // The text is stashed, and the field is cleared under the lock so the empty text
                // does not make the watcher choose a new tab during the switch.
                mSavedSearchText = mEditText.getText();
                mLockTextWatcher = true;
                mEditText.setText(null);
                mLockTextWatcher = false;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void setTab(AddItemsFragment_TabsAdapter.AddItemsFragmentTab tab) {
        mTab = tab;
        // Changing the ViewPager page makes the linked TabLayout select the matching tab, which
        // then runs mOnTabSelectedListener for that tab.
        mViewPager.setCurrentItem(tab.ordinal());
    }
    //endregion

    //region operations using launcher

    private void modifyTemplate(String templateID) {
        // Modify, edit and create all report back through mModifiedProductAddedListener.
        EditTemplateFragment.launch_modifyAndCopy(this, templateID, mModifiedProductAddedListener);
    }

    private void editTemplate(String templateID) {
        EditTemplateFragment.launch_editExisting(this, templateID, mModifiedProductAddedListener);
    }

    private void newTemplate(String name, List<String> tags) {
        EditTemplateFragment.launch_createNew(this, name, tags, mModifiedProductAddedListener);
    }

    private void deleteTemplate(String templateID) {
        AsyncHelper_DeleteTemplate.deleteTemplateAskConfirmation(getActivity(), templateID, mDeleteTemplateResultListener);
    }

    private EditTemplateFragment.EditTemplate_ActionsListener mModifiedProductAddedListener =
            new EditTemplateFragment.EditTemplate_ActionsListener() {
                @Override
                public void onProductCreated(SmartItem createdTemplate) {
                    // A template created in the editor joins the local copy as an item, and the
                    // current list is refiltered so it shows up.
                    mContentLocalCopy.add(createdTemplate);
                    populateItems_For_Current_ListView();
                }
            };
    //endregion

    //region loading SmartContainer contents
    private void onContentArrived(List<SmartItem> contents) {
        // Keeps its own mutable copy of the loaded list, because all later adds and removes work
        // on this copy until saveAllBack.
        mContentLocalCopy = new ArrayList<>(contents);
        // On the TAGS tab filtering waits until the user selects a tab that has a list.
        if(mTab != AddItemsFragment_TabsAdapter.AddItemsFragmentTab.TAGS) /*don't search on tags tab*/
            populateItems_For_Current_ListView();
    }
    //endregion

    //region operations
    public void postTemplateOperationMessage(SmartItem item, int operation) {
        // List changes edit mContentLocalCopy or the item in place, then refresh the row states of
        // the current adapter without refiltering; product operations hand off to other screens.
        switch(operation) {
            //Add item
            case ADD:
                // No duplicate check here; mAddQuickOrOptionsClick checks for duplicates before
                // posting ADD or ADD_AND_OPTIONS.
                mContentLocalCopy.add(item);
                notify_Current_ListView_dataChanged();
                break;
            case ADD_AND_OPTIONS:
                mContentLocalCopy.add(item);
                notify_Current_ListView_dataChanged();
                // The item is added first, so the editor works on the same instance that is
                // already in the local copy.
                launchEditor(item);
                break;
            case REMOVE:
                // List.remove drops the first element that equals the given item.
                mContentLocalCopy.remove(item);
                notify_Current_ListView_dataChanged();
                break;
            case INC_COUNT:
                item.count = RulesInteger.next(item.count);
                notify_Current_ListView_dataChanged();
                break;
            case DEC_COUNT:
                item.count = RulesInteger.prev(item.count);
                notify_Current_ListView_dataChanged();
                break;
            case INC_DOUBLE:
                item.quantityValue = RulesDouble.next(item.quantityValue);
                notify_Current_ListView_dataChanged();
                break;
            case DEC_DOUBLE:
                item.quantityValue = RulesDouble.prev(item.quantityValue);
                notify_Current_ListView_dataChanged();
                break;
            case OPTIONS:
                // Opens the editor on the item without changing the list; the result arrives in
                // onEvent.
                launchEditor(item);
                break;
            case NEW_PRODUCT:
                // The new template is prefilled with the item's name and tags.
                newTemplate(item.getName(), item.getTags());
                break;
            case DELETE_PRODUCT:
                deleteTemplate(item.getProductId());
                break;
            case MODIFY_PRODUCT_AND_ADD:
                modifyTemplate(item.getProductId());
                break;
            case EDIT_EXISTING_PRODUCT:
                editTemplate(item.getProductId());
                break;
            case SAVE_CUSTOM_ITEM_AS_PRODUCT:
                // The two name parts at index 0 and index 1 become the new product's first and
                // second name.
                String[] nameParts = item.getNameAsArray2();
                // getNameAsArray2 is read as exactly two parts, which become the two names of the
                // new product.
                String name1 = nameParts[0];
                String name2 = nameParts[1];
                String templateID = ProductManager.saveModified_createNewID(null, name1, name2, null).getID();
                // The item now points at the new product id, and its custom name and photo are
                // cleared so it is shown through that product.
                item.setProductId(templateID);
                item.setCustomName(null);
                item.setCustomPhotoRes(null);
                notify_Current_ListView_dataChanged();
                break;
        }

        // After every operation the bottom button reads Done and the keyboard is hidden.
        mDone.setText(R.string.button_done);
        hideKeyboard();
    }

    private void launchEditor(SmartItem item) {
        FragmentActivity a = getActivity();
        if(a != null) {
            // Remembers the item so onEvent can apply the editor's result to this same instance;
            // with no activity nothing is launched or remembered.
            mItemInEditor = item;
            EditItemPropertiesFragment.launch_editInMemoryInstance(a, item);
        }
    }

    //Delivered from the editor through event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditItem_EventBus_ItemChangedEvent event){
        //The editor who edits our item has modified the item, but also finished editing and given
        //back to us.
        if(mItemInEditor  != null) {
            // Saved changes are applied only when the current tab has a list view with an adapter;
            // on the TAGS tab the edit is not copied back.
            if(event.isSaved) {
                ListView listView = getAppropriateListView(mTab);

                if(listView != null) {
                    AddItemsFragment_ItemsAdapter adapter = (AddItemsFragment_ItemsAdapter) listView.getAdapter();
                    if(adapter != null) {
                        // Because mItemInEditor is the same object held in the list, updating it
                        // also updates the local copy.
                        mItemInEditor.updateBy(event.item); //This effectively modifies also our mContentLocalCopy
                        notify_Current_ListView_dataChanged();
                    }
                }
            }

            if(event.isDeleted) {
                // A deletion in the editor goes through the normal REMOVE path, which also
                // refreshes the list and hides the keyboard.
                postTemplateOperationMessage(mItemInEditor, REMOVE);
            }
        }
        // Cleared after every event, so later item events with no editor open are ignored.
        mItemInEditor = null;
    }
    //endregion

    //region tag
    public void postTagOperationMessage(ProductTag tag, SearchFragment_ProductTag_MenuItem.ProductTagOperation operation) {
        // The application context is used, so the tag name resolves even when this fragment has no
        // context.
        final String tagText = tag.getName(GarmevioApp.getAppContext());

        if(operation != null)
            switch(operation) {
                case ADD_ITEM_WITH_TAG_AS_NAME:
                    // Adds a free-text item named after the tag and refilters, since the new item
                    // may change which rows match.
                    SmartItem item = SmartItem.createInstance_usersText(tagText);
                    mContentLocalCopy.add(item);
                    populateItems_For_Current_ListView();
                    break;
                case ADD_AS_NEW_CUSTOM:
                    // Starts a new template named after the tag and tagged with it; the result
                    // arrives through mModifiedProductAddedListener.
                    newTemplate(tagText, Arrays.asList(tag.tag));
                    break;
            }

        hideKeyboard();
    }
    //endregion

    //region onContainerPathArrived
    private void onContainerPathArrived(SmartContainerDescription.FullPath path) {
        Context context = getContext();
        // The path can arrive after the fragment is detached, and getString would need a context.
        if(context == null) return;

        // A null path leaves the title with an empty placeholder.
        String text = path != null ? path.toString() : "";
        mTopText.setText(String.format(getString(R.string.search_fragment_add_items_to), text));
    }
    //endregion

    //region GUI methods

    //Time to time we need to lock text watcher to not fire
    private boolean mLockTextWatcher;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mLockTextWatcher) return;

            //Choose the tab based on the entered text
            AddItemsFragment_TabsAdapter.AddItemsFragmentTab intendedTab = SmartItem.isGoodCustomItemName(s) ?
                    AddItemsFragment_TabsAdapter.AddItemsFragmentTab.SEARCH :
                    AddItemsFragment_TabsAdapter.AddItemsFragmentTab.ADDED; //special tab

            // On the intended tab only the list is refiltered; otherwise setTab changes the page,
            // and the tab listener does the filtering.
            if(mTab == intendedTab) {
                populateItems_For_Current_ListView();
            }
            else {
                // A search text stashed earlier is discarded, so the new tab does not bring back
                // old text.
                mSavedSearchText = null;
                setTab(intendedTab);
            }

            // The clear button is shown only while there is text.
            configureClearButton();
        }
    };

    private TextView.OnEditorActionListener mEditTextActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's Done key acts as quick add, and the keyboard is shown again, since
            // postTemplateOperationMessage hides it, so the next item can be typed.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                //Handled enter key on keyboard
                mAddQuick.callOnClick();
                showKeyboard();
            }

            //Not consumed, default handling goes on.
            return false;
        }
    };

    private void configureClearButton() {
        // With no text there is nothing to clear, so the clear button is hidden.
        boolean noText = mEditText.getText().length() == 0;
        mClearEditText.setVisibility(noText ? View.GONE : View.VISIBLE);
    }

    private void showKeyboard() {
        KeyboardTools.showKeyboardAt(getContext(), mEditText);
    }

    private void hideKeyboard() {
        KeyboardTools.hideKeyboardFrom(getContext(), mEditText);
    }

    //endregion

    //region BUTTON LISTENERS
    private View.OnClickListener mClearEditTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing fires mTextWatcher with empty text, which selects the tab chosen for an
            // empty entry.
            mEditText.setText(null);
        }
    };

    private View.OnClickListener mAddQuickOrOptionsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Tell user that we can only add custom items
            if(!SmartItem.isGoodCustomItemName(mEditText.getText())) {
                Tools.messageToastLong(R.string.search_fragment_bad_item_name);
                return;
            }

            //Safe query of a first item
            ListView firstListView = getAppropriateListView(mTab);
            SmartItem firstExistingItem = null;
            if(firstListView != null) {
                try {
                    ItemInListView itemInListView = (ItemInListView) firstListView.getItemAtPosition(0);
                    firstExistingItem = itemInListView.getSmartItem();
                }
                catch (Exception ex) {
                    //No first item.
                }
            }

            if(firstExistingItem != null) {
                //Do not add custom item(s) if such exists
                boolean alreadyAdded = false;
                // Compares the candidate with every item in the local copy by product and name;
                // one match blocks the add.
                for (SmartItem localItem : mContentLocalCopy) {
                    if(SmartItem.areEqual_ByProductAndName(firstExistingItem, localItem)) {
                        alreadyAdded = true;
                        break;
                    }
                }

                if(alreadyAdded) {
                    Tools.messageBox(getActivity(), getString(R.string.search_fragment_cannot_add_duplicate));
                    return;
                }

                // Only the options button, or a long press that passes it in, adds with the editor
                // opened.
                boolean launchOptions = view.getId() == mAddOptions.getId();
                postTemplateOperationMessage(firstExistingItem, launchOptions ? ADD_AND_OPTIONS : ADD);

                // The field is cleared and refocused for the next entry; clearing runs the text
                // watcher again.
                mEditText.setText(null);
                mEditText.requestFocus();
            }
            else {
                Tools.messageToastLong("Error: no first item");
            }
        }
    };

    private View.OnLongClickListener mAddQuickOrOptionsLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on quick add behaves like the hidden options button: it adds and opens
            // the editor.
            mAddQuickOrOptionsClick.onClick(mAddOptions);
            return true;
        }
    };

    private View.OnClickListener mJustClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    //endregion

    //region others
    private Handler mBottomPanelVisibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.what holds View.VISIBLE or View.GONE, sent by the soft keyboard callbacks.
            mBottomPanel.setVisibility(msg.what);
        }
    };

    private AsyncHelper_DeleteTemplate.OnDeleteTemplateConfirmationResultListener mDeleteTemplateResultListener =
            new AsyncHelper_DeleteTemplate.OnDeleteTemplateConfirmationResultListener() {
        @Override
        public void onDeleted() {
            // After a confirmed deletion the current list is refiltered.
            populateItems_For_Current_ListView();
        }

        @Override
        public void onCancelled() {
            //Do nothing.
        }
    };
    //endregion

    //region notify changes to list view
    private void notify_Current_ListView_dataChanged() {
        // Refreshes row states in place for the current tab; without a list view or adapter
        // nothing happens.
        ListView lv = getAppropriateListView(mTab);
        if(lv != null) {
            AddItemsFragment_ItemsAdapter adapter = (AddItemsFragment_ItemsAdapter)lv.getAdapter();
            if(adapter != null) {
                // The adapter recomputes each row's state from the local copy before it redraws.
                adapter.updateListViewStates(mContentLocalCopy);
                adapter.notifyDataSetChanged();
            }
        }
    }
    //endregion

    //region searching in current list view
    private void populateItems_For_Current_ListView() {
        // Builds a new filtered adapter for the current tab using the text now in the edit field;
        // TAGS has no list, so it is skipped.
        if(mTab != null) {
            ListView listView = getAppropriateListView(mTab);
            if(listView != null)
                populateFoundItems_INTERNAL(mEditText.getText(), mTab);
        }
    }

    private void populateFoundItems_INTERNAL(
            CharSequence searchText,
            AddItemsFragment_TabsAdapter.AddItemsFragmentTab tab)
    {
        // Matches the text against the local copy, then keeps rows per tab.
        List<ItemInListView> filteredItems = SearchFiltrationTool.getFiltered(searchText, mContentLocalCopy);
        List<ItemInListView> filteredItemFiltered = new ArrayList<>();

        // Items with a product are shown only on the SEARCH tab, or on the ADDED tab if they are added.
        for (ItemInListView itemInListView : filteredItems) {
            SmartItem item = itemInListView.getSmartItem();
            // Items without a product id are kept on every tab; items with one appear on SEARCH,
            // or on ADDED only when marked as added, and never on CUSTOM_ONLY.
            if(item.getProductId() != null) {
                boolean showItemsOfAnyCategory = tab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.SEARCH
                        || (tab == AddItemsFragment_TabsAdapter.AddItemsFragmentTab.ADDED && itemInListView.isAdded());
                if(showItemsOfAnyCategory) {
                    filteredItemFiltered.add(itemInListView);
                }
            }
            else {
                filteredItemFiltered.add(itemInListView);
            }
        }

        ListView listView = getAppropriateListView(tab);
        if(listView != null)
            setAdapter_keepScrollPos(filteredItemFiltered, listView);
    }
    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {
    }

    //region AsyncTasks

    private static class ReplaceContentTask extends AsyncTask<Void, Void, Void> {

        /*package*/ ReplaceContentTask(
                SmartContainerDescription container,
                List<SmartItem> content)
        {
            // Receives the container and the list to write; saveAllBack passes a fresh copy of the
            // list.
            this.container = container;
            this.content = content;
        }

        private SmartContainerDescription container;
        private List<SmartItem> content;

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and replaces the container's stored content with the given
            // list.
            NewStorage.replaceContainerContent(container, content);
            return null;
        }
    }

    /**
     * Called from onPause; the task gets its own copy of the list, so edits made after this call
     * are not part of the background write.
     */
    public void saveAllBack() {
        // A copy is handed over, so the background write never sees later edits of this screen.
        new ReplaceContentTask(mContainerDesc, new ArrayList<>(mContentLocalCopy)).execute();
    }

    private static class RequestContainerContent_AsyncTask extends AsyncTask<Void, Void, List<SmartItem>> {
        /**
         * Holds only a weak reference, so a closed fragment can be collected while the load runs,
         * and the result is then dropped.
         */
        private WeakReference<AddItemsFragment> weakFragment;
        private SmartContainerDescription loadContainer;
        RequestContainerContent_AsyncTask(AddItemsFragment addItemsFragment, SmartContainerDescription description) {
            weakFragment = new WeakReference<>(addItemsFragment);
            loadContainer = description;
        }

        @Override
        protected List<SmartItem> doInBackground(Void... voids) {
            // Loaded on a background thread; the list is delivered in onPostExecute on the main
            // thread.
            return NewStorage.getContainerContent(loadContainer);
        }

        @Override
        protected void onPostExecute(List<SmartItem> list) {
            AddItemsFragment f = weakFragment.get();
            if(f != null) {
                // Delivered only while the fragment is still referenced; onContentArrived copies
                // the list.
                f.onContentArrived(list);
            }
        }
    }

    private static class ResolveContainerPath_AsyncTask extends AsyncTask<Void, Void, SmartContainerDescription.FullPath> {
        /**
         * Weak reference, as in the content task; the path is dropped if the fragment has gone.
         */
        private WeakReference<AddItemsFragment> weakFragment;
        private SmartContainerDescription loadContainer;

        ResolveContainerPath_AsyncTask(AddItemsFragment f, SmartContainerDescription description) {
            weakFragment = new WeakReference<>(f);
            loadContainer = description;
        }

        @Override
        protected SmartContainerDescription.FullPath doInBackground(Void... params) {
            // The path is resolved on a background thread and shown in the title by
            // onContainerPathArrived.
            return loadContainer.getFullPath();
        }

        @Override
        protected void onPostExecute(SmartContainerDescription.FullPath path) {
            AddItemsFragment f = weakFragment.get();
            if (f != null) {
                f.onContainerPathArrived(path);
            }
        }
    }

    //endregion
}
