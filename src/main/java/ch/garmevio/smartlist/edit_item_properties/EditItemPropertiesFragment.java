package ch.garmevio.smartlist.edit_item_properties;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.AsyncHelper_Delete;
import ch.garmevio.smartlist.data_room.AsyncHelper_LoadItem;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_common_views.ChangeLocationButton;
import ch.garmevio.smartlist.edit_item_properties.change_image_tools.ChangeImage_MenuItem;
import ch.garmevio.smartlist.edit_item_properties.change_image_tools.ImageGalleryFragment;
import ch.garmevio.smartlist.edit_item_properties.change_image_tools.ImageSelectedEvent;
import ch.garmevio.smartlist.edit_item_properties.editors.CommentEditor;
import ch.garmevio.smartlist.edit_item_properties.editors.CountEditor;
import ch.garmevio.smartlist.edit_item_properties.editors.DoubleQuantityEditor;
import ch.garmevio.smartlist.edit_item_properties.editors.DoubleQuantityUnitSelector;
import ch.garmevio.smartlist.edit_item_properties.editors.UnitOfDoubleQuantity;
import ch.garmevio.smartlist.photos.PhotoManager;
import ch.garmevio.smartlist.photos.SmartPhoto;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditItemPropertiesFragment extends FullScreenDialogFragment {


    // Keys for input parameters
    private static final String INPUT_INT_ITEM_ID = "item_id";
    private static final String INPUT_BUNDLE_ITEM_INSTANCE = "item_instance";

    // Keys for saving and restoring state of fragment
    private static final String SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM = "mLoadedItem";
    private static final String SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT = "mEditingObject";
    private static final String SAVE_STATE_FIELD_INT_MODE = "mMode";

    // Stylisticly short aliases for readability of code
    private static final boolean ON = true;
    private static final boolean OFF = false;

    // Header
    private ImageButton mHeaderBack;
    private TextView mHeaderFirst;
    private TextView mHeaderSecond;

    // Fields and elements
    private EditText mName1;
    private EditText mName2;
    private View mChangeImageFrame;
    private ImageButton mFullSizePhotoButton;
    private ImageButton mChangeImageGalleryButton;
    private ImageButton mChangeImageCameraButton;
    private CircleImageView mIcon;
    private ImageView mSortButton;
    private TextView mCorrectionHint;
    private CountEditor mCountEditor;
    private DoubleQuantityEditor mDoubleQuantityEditor;
    private DoubleQuantityUnitSelector mDoubleQuantityUnitSelector;
    private CommentEditor mCommentEditor;
    private ChangeLocationButton mChangeLocationButton;
    private View mBottomButtonsLayout; // showing or hiding all together when showing/hiding the keyboard
    private Button mDelete;
    private Button mCancel;
    private Button mSave;
    private Button mOk;

    // Internal data
    private enum EditItemMode {DB_DATA, MEMORY_INSTANCE}
    /**
     * Baseline used by hasChanges(); it is compared against mEditingObject, so it must never be
     * modified while editing.
     */
    private SmartItem mLoadedItem; // Represents the state in storage as it was before we started editing
    /**
     * Deep copy of mLoadedItem that receives every edit; the two are compared to decide between OK
     * and Save/Cancel.
     */
    private SmartItem mEditingObject; // Here we keep temporary changes that user made
    private EditItemMode mMode; // Shall we save changes back as an existing item, or write it as a returned instance object

    // Small adjustments to prevent double-launching
    private static final long defaultInterval = 1000; // 1 second
    private static long lastTimeLaunched = 0;

    // Static factory method - editing an existing item in DB, passing item ID
    public static void launch_editInDBInstance(FragmentActivity activity, int itemId) {

        // Prevent from double-launched (when clicking quickly)
        if (SystemClock.elapsedRealtime() - lastTimeLaunched < defaultInterval) return;
        lastTimeLaunched = SystemClock.elapsedRealtime();

        // Construct fragment
        EditItemPropertiesFragment fragment = new EditItemPropertiesFragment();

        // Pack input data
        Bundle bundle = new Bundle();
        bundle.putInt(INPUT_INT_ITEM_ID, itemId);
        fragment.setArguments(bundle);

        // Show
        fragment.show(activity.getSupportFragmentManager(), null);
    }

    // Static factory method - editing an item instance in memory, passing the item as a bundle
    public static void launch_editInMemoryInstance(FragmentActivity activity, SmartItem item) {

        // Prevent from double-launched (when clicking quickly)
        if (SystemClock.elapsedRealtime() - lastTimeLaunched < defaultInterval) return;
        lastTimeLaunched = SystemClock.elapsedRealtime();

        // Construct fragment
        EditItemPropertiesFragment fragment = new EditItemPropertiesFragment();

        // Pack input data
        Bundle bundle = new Bundle();
        Bundle itemInstanceBundle = new Bundle();
        item.saveToBundle(itemInstanceBundle);
        bundle.putBundle(INPUT_BUNDLE_ITEM_INSTANCE, itemInstanceBundle);
        fragment.setArguments(bundle);

        // Show
        fragment.show(activity.getSupportFragmentManager(), null);
    }


    // ---------------------------------------------------------------------------------------------
    // Handlers, Listeners
    // ---------------------------------------------------------------------------------------------

    private boolean isKeyboardShowing = false;
    private int lastScreenHeight;

    /**
     * Showing the buttons is posted to the message queue rather than done directly, so the
     * visibility change happens after the current layout pass triggered by the keyboard.
     */
    private Handler mShowButtonsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Show buttons after hiding of keyboard
            mBottomButtonsLayout.setVisibility(View.VISIBLE);
        }
    };

    private AsyncHelper_LoadItem.OnLoadItemResultListener mLoadItemResultListener = new AsyncHelper_LoadItem.OnLoadItemResultListener() {

        @Override
        public void onItemReady(SmartContainerDescription.FullPath fullPath, SmartItem item) {
            loadDetails(fullPath,item);
        }
    };

    private View.OnClickListener mCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ask about saving, if there are changes
            safeDismiss();
        }
    };

    private View.OnClickListener mCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No save of data
            dismiss();
        }
    };

    private View.OnClickListener mDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mMode == EditItemMode.DB_DATA) {
                // In database mode the dialog closes only after the user confirms and the delete
                // completes; cancelling keeps it open.
                AsyncHelper_Delete.deleteAskConfirmation(getContext(), mLoadedItem, new AsyncHelper_Delete.OnDeleteConfirmationResultListener() {
                    @Override
                    public void onDeleted() {
                        dismiss();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            } else if (mMode == EditItemMode.MEMORY_INSTANCE) {
                // In memory mode the delete is reported to the caller over the event bus instead
                // of touching storage; nothing happens if no item was loaded.
                if (mLoadedItem != null) {
                    eventBus_Broadcast_Delete(mLoadedItem);
                    dismiss();
                }
            }
        }
    };

    private View.OnClickListener mSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveBackDetails();
            dismiss();
        }
    };

    private OnFieldChangedListener mAnyQuantityChangeListener = new OnFieldChangedListener() {
        @Override
        public void onChanged() {
            // Save back to item object
            mEditingObject.count = (int) mCountEditor.getValue();
            mEditingObject.quantityValue = (double) mDoubleQuantityEditor.getValue();
            mEditingObject.comment = mCommentEditor.getValue();

            // Quantity kg etc. get blue when there is quantity value
            if (mEditingObject.quantityValue > 0.0001) {
                // A unit is assigned only when none is selected, so a unit the user picked is
                // never overridden.
                if (mDoubleQuantityUnitSelector.getUnit() == null) {
                    // When entered value > 0 but no unit selected - make a default unit selected
                    mDoubleQuantityUnitSelector.setUnit(UnitOfDoubleQuantity.getCorrectDefaultWeightUnit(getActivity()));
                }
            }

            // After modifying data
            modified();
        }
    };

    private DoubleQuantityUnitSelector.OnUnitChangedListener mOnUnitChangedListener = new DoubleQuantityUnitSelector.OnUnitChangedListener() {
        @Override
        public void onUnitChanged(UnitOfDoubleQuantity newUnit) {
            // Set unit to object
            mEditingObject.quantityUnit = UnitOfDoubleQuantity.encodeStatic(newUnit);

            // Set volume/weight visually also to editor
            mDoubleQuantityEditor.setUnit(newUnit);

            // After modifying data
            modified();
        }
    };

    private TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Save to editing item
            mEditingObject.setNameAutomatic(mName1.getText().toString(), mName2.getText().toString());

            // After modifying data
            modified();
        }
    };


    private View.OnClickListener mEditTemplateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEditingObject != null) {
                ProductManager.isTemplateID_UsersOne(mEditingObject.getProductId());
            }
        }
    };

    private View.OnClickListener mQuickSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Save to DB without closing dialog
            saveBackDetails();
        }
    };


    // ---------------------------------------------------------------------------------------------
    // Required life cycle methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_item_properties, container, false);

        // Read the view from layout, hook up listeners
        findViews(view);

        // Buttons and links
        mHeaderBack.setOnClickListener(mCloseClick);
        mHeaderFirst.setText(getString(R.string.item_properties));
        mDelete.setOnClickListener(mDeleteClick);
        mCancel.setOnClickListener(mCancelClick);
        mSave.setOnClickListener(mSaveClick);
        mOk.setOnClickListener(mCloseClick);

        // Read passed parameters, AFTER hooking up views
        if (savedInstanceState != null) {
            // Loading from a saved state
            Bundle loadedItemBundle = savedInstanceState.getBundle(SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM);
            Bundle editingObjectBundle = savedInstanceState.getBundle(SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT);
            int editItemModeInt = savedInstanceState.getInt(SAVE_STATE_FIELD_INT_MODE);
            // State is restored only when both item bundles are present and the saved ordinal fits
            // the enum; otherwise the fields stay null and hasChanges() reports false.
            if ((loadedItemBundle != null) &&
                    (editingObjectBundle != null) &&
                    (editItemModeInt < EditItemMode.values().length)) {

                // Read mode
                mMode = EditItemMode.values()[editItemModeInt];

                // Read items; the location button is set up as a load sets it
                if (mMode == EditItemMode.DB_DATA) {
                    mLoadedItem = SmartItem.restoreFromBundle(loadedItemBundle);
                    mChangeLocationButton.setItem(getActivity(), mLoadedItem);
                } else {
                    mLoadedItem = SmartItem.restoreFromBundle(loadedItemBundle);
                    mChangeLocationButton.setVisibility(View.GONE);
                }
                mEditingObject = SmartItem.restoreFromBundle(editingObjectBundle);
                itemToInterface(mEditingObject);
                modified();
            }

        } else if (getArguments() != null) {
            // Loading from new parameters passed to the view
            if (this.getArguments().containsKey(INPUT_INT_ITEM_ID)) {
                // Item ID, load from DB
                AsyncHelper_LoadItem.loadItem(this.getArguments().getInt(INPUT_INT_ITEM_ID), mLoadItemResultListener);
            } else if (this.getArguments().containsKey(INPUT_BUNDLE_ITEM_INSTANCE)) {
                // Item instance as a bundle
                Bundle itemInstanceBundle = this.getArguments().getBundle(INPUT_BUNDLE_ITEM_INSTANCE);
                if (itemInstanceBundle != null) {
                    SmartItem item = SmartItem.restoreFromBundle(itemInstanceBundle);
                    loadDetails_InstanceOnly(item);
                }
            }
        }

        // EditText
        mName1.setOnEditorActionListener(new DoneOnEditorActionListener());
        mName2.setOnEditorActionListener(new DoneOnEditorActionListener());

        // Buttons
        mChangeImageFrame.setOnClickListener((v) -> changeImage_ShowMenu(view.getHeight()));
        mFullSizePhotoButton.setOnClickListener((v) -> showFullSizePhoto());
        mChangeImageGalleryButton.setOnClickListener((v) -> changeImage_SelectFromGallery(getActivity()));
        mChangeImageCameraButton.setOnClickListener((v) -> changeImage_TakeAPhoto(getActivity()));
        mSortButton.setOnClickListener((v) -> Tools.messageToastLong("TODO: select SORT"));
        mSortButton.setVisibility(View.GONE);


        // Detect showing/hiding of the soft keyboard by changes of the root view height
        ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = () -> {

            //Check, if keyboard state has changed
            int actualScreenHeight = view.getRootView().getHeight();
            // A zero height, on either the current or the first layout pass, is skipped so the
            // ratio never divides by zero or compares against an unmeasured view.
            if (actualScreenHeight != 0 && lastScreenHeight != 0) {
                // The keyboard counts as shown when the root height drops below 80% of the
                // previous layout's height, and as hidden when it grows by more than 20%, e.g.
                // 1920 to 1100 gives 0.57 (shown) and 1100 to 1920 gives 1.75 (hidden); smaller
                // changes leave the state unchanged.
                if ( 1.0 * actualScreenHeight / lastScreenHeight < 0.8) {
                    // Keyboard is shown
                    if (!isKeyboardShowing) {
                        // Keyboard was not shown before
                        isKeyboardShowing = true;
                        onKeyboardVisibilityChanged(ON);
                    }

                } else if (1.0 * actualScreenHeight / lastScreenHeight > 1.2) {
                    // Keyboard is hidden
                    if (isKeyboardShowing) {
                        // Keyboard was shown before
                        isKeyboardShowing = false;
                        onKeyboardVisibilityChanged(OFF);
                    }
                }

            }
            //Save screen height
            lastScreenHeight = actualScreenHeight;
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        return view;
    }




    // ---------------------------------------------------------------------------------------------
    // Keyboard visibility, reading the view from layout
    // ---------------------------------------------------------------------------------------------


    private void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            // Keyboard is shown

            // Hide buttons
            mBottomButtonsLayout.setVisibility(View.GONE);

            // Display and set the correct hint for volume/weight
            mCorrectionHint.setVisibility(View.VISIBLE);
            UnitOfDoubleQuantity unit = mDoubleQuantityUnitSelector.getUnit();
            if (unit != null) {
                if (unit == UnitOfDoubleQuantity.WEIGHT_KILOGRAM) {
                    mCorrectionHint.setText("Enter for example 2 (kg) or 2500 (g)");
                } else if (unit == UnitOfDoubleQuantity.VOLUME_LITER) {
                    mCorrectionHint.setText("Enter for example 2 (l) or 2500 (ml)");
                } else if (unit == UnitOfDoubleQuantity.WEIGHT_POUND) {
                    mCorrectionHint.setText("Enter for example 2 (lbs) or 400 (to get 0.4 lbs)");
                } else if (unit == UnitOfDoubleQuantity.VOLUME_GALLON) {
                    mCorrectionHint.setText("Enter for example 2 (gallons) or 400 (to get 0.4 gallons)");
                }
            }


        } else {
            // Keyboard is hidden

            // Show buttons through the handler message queue
            mShowButtonsHandler.sendEmptyMessage(0);

            // Hide volume/weight correction hint
            mCorrectionHint.setVisibility(View.GONE);
        }
    }


    private void findViews(View view) {
        // Header
        mHeaderBack = (ImageButton) view.findViewById(R.id.mHeaderBack);
        mHeaderFirst = (TextView) view.findViewById(R.id.mHeaderFirst);
        mHeaderSecond = (TextView) view.findViewById(R.id.mHeaderSecond);
        // Main body
        mName1 = (EditText) view.findViewById(R.id.mName1);
        mName2 = (EditText) view.findViewById(R.id.mName2);
        mChangeImageFrame = view.findViewById(R.id.mChangeImageFrame);
        mFullSizePhotoButton = (ImageButton) view.findViewById(R.id.mFullSizePhotoButton);
        mChangeImageGalleryButton = (ImageButton) view.findViewById(R.id.mChangeImageGalleryButton);
        mChangeImageCameraButton = (ImageButton) view.findViewById(R.id.mChangeImageCameraButton);
        mIcon = (CircleImageView) view.findViewById(R.id.mIcon);
        mSortButton = (ImageView) view.findViewById(R.id.mSortButton);
        mCorrectionHint = (TextView) view.findViewById(R.id.mCorrectionHint);
        mCountEditor = (CountEditor) view.findViewById(R.id.mCountEditor);
        mDoubleQuantityEditor = (DoubleQuantityEditor) view.findViewById(R.id.mDoubleQuantityEditor);
        mDoubleQuantityUnitSelector = (DoubleQuantityUnitSelector) view.findViewById(R.id.mQuantityUnitSelector);
        mCommentEditor = (CommentEditor) view.findViewById(R.id.mCommentEditor);
        mChangeLocationButton = (ChangeLocationButton) view.findViewById(R.id.mChangeLocationButton);
        // Bottom buttons
        mBottomButtonsLayout = view.findViewById(R.id.mBottomButtonsLayout);
        mDelete = (Button) view.findViewById(R.id.mDelete);
        mCancel = (Button) view.findViewById(R.id.mCancel);
        mSave = (Button) view.findViewById(R.id.mSave);
        mOk = (Button) view.findViewById(R.id.mOk);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);

            // Window resizes for the soft keyboard, so the root height change tells that it is
            // shown and the bottom buttons make room for it
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so storage and image events arriving while the
        // dialog is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {
        // Reload the item, if something modified around this in the base
        if (event != null) {
            // Only database-backed items reload on storage changes, and only when the event
            // concerns this item; a reload replaces both the baseline and the pending edits.
            if ((mLoadedItem != null) && (mMode == EditItemMode.DB_DATA) && (event.getAffectedItemId() == mLoadedItem.getId())) {
                // Reload item
                AsyncHelper_LoadItem.loadItem(mLoadedItem.getId(), mLoadItemResultListener);
            }
        }
    }

    // When image selected from the gallery
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageSelectedEvent event) {
        if (event != null) {
            if (mEditingObject != null) {
                // Gallery selections carry an item id, so events meant for another edited item are
                // ignored.
                if (mEditingObject.getId() == event.getItemId()) {
                    // Save back new resource id of photo
                    mEditingObject.setCustomPhotoRes(event.getNewPhotoRes());

                    // Reflect visually
                    mEditingObject.getPhoto().setImageAsync(mIcon, SmartPhoto.SmartPhotoSize.ICON);

                    // After modifying data
                    modified();
                }
            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    //  Required elements of UI and best practice in general
    // ---------------------------------------------------------------------------------------------

    // Dismiss on soft keyboard "Done" button
    public static class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action hides the keyboard and is consumed; other actions return false
            // and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }


    // ---------------------------------------------------------------------------------------------
    //  Manage reading and writing data
    // ---------------------------------------------------------------------------------------------


    // Load details to interface
    private void loadDetails(SmartContainerDescription.FullPath fullPath, SmartItem item) {

        // Load actual data from database
        if (item != null) {

            // Load storage item
            mLoadedItem = item;

            // Editing object is a deep copy of storage item
            mEditingObject = new SmartItem(item, true);

            // Specify this is actual item in DB
            mMode = EditItemMode.DB_DATA;

            // Without a path the header, the form fields and the location button are left
            // untouched, though the item fields are already replaced.
            if (fullPath != null) {

                // Display location in header
                mHeaderFirst.setText(item.getShortName());
                mHeaderSecond.setText(fullPath.formatForPropertiesHeader());

                // Load from item object
                itemToInterface(mEditingObject);

                // And everything related to Change location
                mChangeLocationButton.setItem(getActivity(), item);
                mChangeLocationButton.setVisibility(View.VISIBLE);
            }

            // modified() runs after loading so the OK/Save buttons match the freshly loaded,
            // unchanged item.
            modified();
        }

    }

    // Load details of an item passed to fragment as an item instance
    private void loadDetails_InstanceOnly(SmartItem item) {

        // Assign
        mLoadedItem = item;

        // Editing object is a deep copy of storage item
        mEditingObject = new SmartItem(item, true);

        // Specify this is item instance in memory
        mMode = EditItemMode.MEMORY_INSTANCE;

        // Load from item object
        itemToInterface(mEditingObject);

        // Hide relation to storage, this is only item instance
        mChangeLocationButton.setVisibility(View.GONE);

        // Update modified state of the buttons
        modified();
    }


    // Save back details
    private void saveBackDetails() {
        if (mEditingObject != null) {

            // Save from interface back to item
            interfaceToItem(mEditingObject);


            // Database mode writes straight to storage; memory mode only posts the edited item,
            // and the caller decides what to do with it.
            if (mMode == EditItemMode.DB_DATA) {
                // Mode: editing existing item that is already in DB
                // Update the actual database with saved values
                AsyncHelper_SaveMoveCopy.saveExistingItem(mEditingObject);

            } else if (mMode == EditItemMode.MEMORY_INSTANCE) {
                // Mode: editing an item instance not yet registered as an Item in DB
                // Returning it as an instance via event bus, for the caller to do something with it
                eventBus_Broadcast_Save(mEditingObject);
            }
        }
    }

    private void interfaceToItem(SmartItem item) {
        if (item != null) {

            // Quantity and unit
            item.setCount((int) mCountEditor.getValue());
            item.quantityValue = (double) mDoubleQuantityEditor.getValue();
            item.quantityUnit = UnitOfDoubleQuantity.encodeStatic(mDoubleQuantityUnitSelector.getUnit());


            // Comment
            item.setComment(mCommentEditor.getValue());
        }
    }

    private void itemToInterface(SmartItem item) {

        // The OnChangeListeners would go recursive or non-necessary,
        // therefore we manually switch off the listeners while re-loading the interface
        switchChangeListeners(OFF);

        // Icon photo
        item.getPhoto().setImageAsync(mIcon, SmartPhoto.SmartPhotoSize.ICON);
        mIcon.setBackgroundColor(Color.TRANSPARENT);

        // Names
        String[] namesArray = item.getNameAsArray2();
        // getNameAsArray2() is expected to return at least two entries, one for each name field.
        mName1.setText(namesArray[0]);
        mName2.setText(namesArray[1]);

        // Quantity and unit
        mCountEditor.setValue(item.getCount());
        mDoubleQuantityEditor.setValue(item.quantityValue);
        UnitOfDoubleQuantity unitObject = UnitOfDoubleQuantity.decode(item.quantityUnit);
        mDoubleQuantityEditor.setUnit(unitObject);
        mDoubleQuantityUnitSelector.setUnit(unitObject);

        // Comment
        mCommentEditor.setValue(item.getComment());

        // Upon loading, the OnChangeListeners shall get back to the same state as they were
        switchChangeListeners(ON);

        // Display change image buttons
        mFullSizePhotoButton.setVisibility(itemHasCustomPhoto() ? View.VISIBLE : View.GONE);
        mChangeImageGalleryButton.setVisibility(View.GONE);
        mChangeImageCameraButton.setVisibility(deviceHasCamera() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Intercept the back key to ask about unsaved changes
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key opens the save prompt only when there are changes; with none, the key
            // falls through and the dialog closes normally.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) ->
            {
                boolean handled = false;
                // Only ACTION_DOWN is matched, so one back press opens a single prompt instead of
                // one for press and one for release.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && hasChanges()) {
                    showSaveDialog();
                    handled = true;
                }
                return handled;
            });
        }
    }

    private void safeDismiss() {
        if (hasChanges()) {
            showSaveDialog();
        } else {
            dismiss();
        }
    }

    private boolean hasChanges() {
        // With either item missing nothing counts as changed, so closing never prompts before
        // loading completes.
        if (mLoadedItem != null && mEditingObject != null)
            return !SmartItem.areEqual(mLoadedItem, mEditingObject);
        else
            return false;
    }

    private void showSaveDialog() {
        Context context = getContext();
        if ((context != null) && (mEditingObject != null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The item's current name is inserted into the confirmation text through
            // String.format.
            builder.setMessage(String.format(getString(R.string.save_changes_in_item_confirmation), mEditingObject.getName()));
            builder.setPositiveButton(getString(R.string.button_save), (dialog, which) -> {
                saveBackDetails();
                dismiss();
            });
            builder.setNeutralButton(getString(R.string.button_do_not_save), (dialog, which) -> {
                dismiss();
            });
            builder.setNegativeButton(getString(R.string.button_continue_editing), (dialog, which) -> {
                // Nothing to do
            });
            builder.show();
        }
    }

    private void modified() {
        // Changes swap OK for Save/Cancel and give the location button a quick-save action;
        // without changes OK alone is shown.
        if (hasChanges()) {
            // Object has modifications
            mChangeLocationButton.setModifiedState(true, mQuickSaveClick);
            mOk.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mSave.setVisibility(View.VISIBLE);
        } else {
            // Object is original
            mChangeLocationButton.setModifiedState(false, mQuickSaveClick);
            mOk.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing loaded yet, nothing to save
        if (mLoadedItem == null || mEditingObject == null || mMode == null) return;

        // Reflect whatever user managed to change, to the modif.
        interfaceToItem(mEditingObject);

        // Bundle for the loaded item
        Bundle loadedItemBundle = new Bundle();
        mLoadedItem.saveToBundle(loadedItemBundle);
        outState.putBundle(SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM, loadedItemBundle);

        // Bundle for the editing object
        Bundle editingObjectBundle = new Bundle();
        mEditingObject.saveToBundle(editingObjectBundle);
        outState.putBundle(SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT, editingObjectBundle);

        // Editing mode
        outState.putInt(SAVE_STATE_FIELD_INT_MODE, mMode.ordinal());
    }


    private void switchChangeListeners(boolean turnOn) {
        // When turning on - normal functions
        // When turning off - for example when intentionally loading new details to interface
        // we don't need to trigger the 'onChangeListeners' that would recursively go back to saving changes, etc.

        // Names
        if (turnOn) {
            mName1.addTextChangedListener(mNameWatcher);
            mName2.addTextChangedListener(mNameWatcher);
        } else {
            mName1.removeTextChangedListener(mNameWatcher);
            mName2.removeTextChangedListener(mNameWatcher);
        }

        // Quantity
        mCountEditor.setOnChangeListener(turnOn ? mAnyQuantityChangeListener : null);
        mDoubleQuantityEditor.setOnChangeListener(turnOn ? mAnyQuantityChangeListener : null);
        mDoubleQuantityUnitSelector.setOnChangeListener(turnOn ? mOnUnitChangedListener : null);

        // Comment
        mCommentEditor.setOnChangeListener(turnOn ? mAnyQuantityChangeListener : null);
    }

    private void eventBus_Broadcast_Delete(SmartItem deletedItem) {
        // The flags mark a delete event: saved is false and deleted is true.
        EventBus.getDefault().post(new EditItem_EventBus_ItemChangedEvent(false, true, deletedItem));
    }

    private void eventBus_Broadcast_Save(SmartItem savedItem) {
        // The flags mark a save event: saved is true and deleted is false.
        EventBus.getDefault().post(new EditItem_EventBus_ItemChangedEvent(true, false, savedItem));
    }

    // ---------------------------------------------------------------------------------------------
    //  Change icon/photo for the item tools
    // ---------------------------------------------------------------------------------------------


    // Check if the item properly has a custom added icon
    // (as opposed to showing a recognized class photo, or shop icon, or folder, etc.)
    private boolean itemHasCustomPhoto() {
        if (mEditingObject != null)
            return mEditingObject.getPhoto().isCustomPhoto();
        else
            return false;
    }

    // Does the device have a camera
    private boolean deviceHasCamera() {

        Context context = getActivity();
        if (context != null) {

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Any camera, front or back, counts as present.
                return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            }
        }
        return false;
    }

    private void changeImage_ShowMenu(int parentHeight) {

        FragmentActivity activity = getActivity();

        if (activity != null) {

            List<ChangeImage_MenuItem> menuItems = ChangeImage_MenuItem.getAll(itemHasCustomPhoto(),deviceHasCamera());

            AlertDialog.Builder adb = new AlertDialog.Builder(activity);

            ListAdapter adapter = new SmartMenuAdapter(getContext(),menuItems);
            adb.setAdapter(adapter, (dialog, id) -> {

                // The click index maps directly onto the menu list, so the adapter must present
                // the items in the same order.
                ChangeImage_MenuItem action = menuItems.get(id);
                if (action != null) {

                    switch (action) {
                        case CHOOSE_FROM_LIBRARY: changeImage_SelectFromGallery(activity); break;
                        case FIND_ON_THE_INTERNET: changeImage_FindOnTheInternet(activity); break;
                        case TAKE_A_PHOTO: changeImage_TakeAPhoto(activity); break;
                        case SHOW_FULL_SIZE_PHOTO: showFullSizePhoto(); break;
                    }
                }
                
            });


            // Create the dialog, shown on top of the edit fragment, above the button
            AlertDialog dialog = adb.create();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP;
                // Dimming is removed so the edit form stays visible under the menu.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                // The parent height contains also the toolbar above fragment,
                // it is not considered in window measurement!
                // And since 'vertical margin' is a % of height, we need to find the correct proportion
                wlp.verticalMargin = (float) mChangeImageFrame.getHeight() / (float) parentHeight;

                window.setAttributes(wlp);
            }
            dialog.show();
        }
    }

    private void changeImage_SelectFromGallery(FragmentActivity activity) {
        // Open dialog with image gallery
        ImageGalleryFragment.launchInstance(activity, mLoadedItem.getId());
    }

    private void changeImage_FindOnTheInternet(FragmentActivity activity) {
    }

    private void changeImage_TakeAPhoto(FragmentActivity activity) {
        PhotoManager.startPhotoTaking(activity, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoManager.onActivityResult(requestCode, resultCode, fileName -> {

            // Save back image resource id to object being edited
            mEditingObject.setCustomPhotoRes("CustomPhotos/" + fileName);

            // Reflect visually
            mEditingObject.getPhoto().setImageAsync(mIcon, SmartPhoto.SmartPhotoSize.ICON);

            // After modifying data
            modified();
        });
    }


    private void showFullSizePhoto() {
        FragmentActivity activity = getActivity();
        if ((activity != null) && (mEditingObject != null)) {

            // Create the image view and the layout parameters
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Load image to the view
            mEditingObject.getPhoto().setImageAsync(imageView, SmartPhoto.SmartPhotoSize.FULL);

            AlertDialog.Builder builder;
            // On API 21 and higher the dialog uses the Material light alert theme; older versions
            // use the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity);
            }
            builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.setView(imageView);
            builder.create().show();
        }
    }

}
