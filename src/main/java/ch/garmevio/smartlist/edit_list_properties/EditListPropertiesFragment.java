/*
 * Shows a full-screen dialog for renaming a list, deleting it, or discarding a newly created one.
 * launch passes the list id and a new-created flag as arguments. onCreateView either restores
 * saved copies or loads the item in the background, and loadList keeps the loaded item next to an
 * editable copy. Typing in the name fields updates the editable copy through a text watcher, and
 * modified compares the two copies to switch between the OK button and the Save/Cancel pair. The
 * back key, the header back button, OK and Cancel all check for changes and then save, offer a
 * save dialog, or delete an unchanged or unsaved new list.
 */
package ch.garmevio.smartlist.edit_list_properties;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.browsing_data.SeparateWindowFragment;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_Delete;
import ch.garmevio.smartlist.data_room.AsyncHelper_LoadItem;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_common_views.ChangeLocationButton;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;
import ch.garmevio.smartlist.tools.KeyboardTools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditListPropertiesFragment extends FullScreenDialogFragment {


    // SAVE/RESTORE FIELDS
    //------------------------------------------------------------------------------------------------

    private static final String SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM = "mLoadedItem";
    /**
     * Bundle keys under which onSaveInstanceState stores both item copies and the new-created
     * flag; onCreateView reads them back.
     */
    private static final String SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT = "mEditingObject";
    private static final String SAVE_STATE_FIELD_BOOL_IS_NEW_CREATED = "isNewCreated";

    
    // PRIVATE FIELDS
    //------------------------------------------------------------------------------------------------

    private ImageButton mHeaderBack;
    private TextView mHeaderFirst;
    private TextView mHeaderSecond;
    private EditText mName1;
    private EditText mName2;
    private ChangeLocationButton mChangeLocationButton;
    private Button mDelete;
    private Button mCancel;
    private Button mSave;
    private Button mOk;

    /**
     * The item as last loaded or restored. hasChanges compares against it, and delete and
     * new-window launch act on it.
     */
    private SmartItem mLoadedList;
    /**
     * Editable copy of mLoadedList. It receives the name edits and is what saveBackDetails writes.
     */
    private SmartItem mEditingObject;
    /**
     * When true, leaving without saving deletes the list, and the location and delete buttons are
     * hidden.
     */
    private boolean mIsNewCreated;

    
    // INITS, ARGUMENTS, ETC
    //------------------------------------------------------------------------------------------------

    public static void launch(FragmentActivity activity, final int listId, final boolean isNewCreated)
    {
        // Debounce: a launch within defaultInterval of the last accepted one is dropped. For
        // example, a launch at 10 500 ms after one at 10 000 ms is ignored. The timestamp is
        // static, so it applies across instances.
        if ((SystemClock.elapsedRealtime() - lastTimeLaunched < defaultInterval))
        {
            // Ignore repeated launches within the interval.
            return;
        }
    
        // Only accepted launches update the timestamp, so a burst of taps is measured from its
        // first accepted launch.
        lastTimeLaunched = SystemClock.elapsedRealtime();
        EditListPropertiesFragment dialog = new EditListPropertiesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(INPUT_INT_LIST_ID, listId);
        arguments.putBoolean(INPUT_BOOL_IS_NEW_CREATED, isNewCreated);
        // Passed as arguments so the values are still available when the fragment is recreated.
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    private static final String INPUT_INT_LIST_ID = "list_id";
    private static final String INPUT_BOOL_IS_NEW_CREATED = "is_new_created";

    // LOAD LIST
    private AsyncHelper_LoadItem.OnLoadItemResultListener mLoadItemResultListener = new AsyncHelper_LoadItem.OnLoadItemResultListener()
    {
        @Override
        public void onItemReady(SmartContainerDescription.FullPath fullPath, SmartItem newList)
        {
            // Used for the first load and for reloads after modification events; loadList replaces
            // both copies.
            loadList(fullPath, newList);
        }
    };

    // After a restore only the header is filled in; the restored copies stay.
    private AsyncHelper_LoadItem.OnLoadItemResultListener mRestoredHeaderListener = new AsyncHelper_LoadItem.OnLoadItemResultListener()
    {
        @Override
        public void onItemReady(SmartContainerDescription.FullPath fullPath, SmartItem list)
        {
            // A null path leaves the header unchanged.
            if (fullPath != null)
            {
                mHeaderFirst.setText(list.getShortName());
                mHeaderSecond.setText(fullPath.formatForPropertiesHeader());
            }
        }
    };

    /**
     * Debounce interval for launch, in milliseconds.
     */
    private static final long defaultInterval = 1 * 1000; // 1 sec
    private static long lastTimeLaunched = 0;

    
    // CONSTANTS	 
    //------------------------------------------------------------------------------------------------

    static final private boolean ON = true;
    /**
     * Readable arguments for switchChangeListeners.
     */
    static final private boolean OFF = false;
    
	
    // LIFECYCLE	 
    //------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View view = inflater.inflate(R.layout.fragment_edit_list_properties, container, false);
	    // Every later step uses these view fields, so they must be looked up first.
	    findViews(view);

        // A restore with both saved bundles keeps the saved copies; without them, e.g. when the
        // state was saved before the load finished, the list is loaded again from the arguments.
        if (savedInstanceState != null)
        {
            Bundle bItem = savedInstanceState.getBundle(SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM);
            Bundle bEditingObject = savedInstanceState.getBundle(SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT);
            mIsNewCreated = savedInstanceState.getBoolean (SAVE_STATE_FIELD_BOOL_IS_NEW_CREATED);

            if (bItem != null && bEditingObject != null)
            {
                mLoadedList = SmartItem.restoreFromBundle(bItem);
                mEditingObject = SmartItem.restoreFromBundle(bEditingObject);
                // Fills the fields from the restored editable copy with the watcher off, so
                // restoring does not count as an edit.
                listToInterface(mEditingObject);
                // As after a load: the location button, the button state and, from the
                // background, the header with the path.
                mChangeLocationButton.setItem(getActivity(), mLoadedList);
                modified();
                // The path is not saved in the bundle, so the header is fetched again in the
                // background.
                AsyncHelper_LoadItem.loadItem(mLoadedList.getId(), mRestoredHeaderListener);
            }
        }
        // Runs on a fresh start or when a restore lacked a bundle. The flag from the arguments
        // then replaces the restored one.
        if (mLoadedList == null && getArguments() != null)
        {
            // Load item:
            final int itemId = getArguments().getInt(INPUT_INT_LIST_ID);
            mIsNewCreated = getArguments().getBoolean(INPUT_BOOL_IS_NEW_CREATED);
            AsyncHelper_LoadItem.loadItem(itemId, mLoadItemResultListener);
        }

        // Sets a placeholder title; loadList or the restored-header listener later replaces it
        // with the list name.
        configureViews(mIsNewCreated);

	    return view;
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
	    Dialog dialog = super.onCreateDialog(savedInstanceState);

		Window window = dialog.getWindow();
		if (window != null)
		{
			// requestFeature must happen before the dialog content is set, which is why it is done
			// here, before the dialog is shown.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			// Keeps the layout from resizing when the soft keyboard appears.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

	    return dialog;
	}

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration in onStart and unregistration in onStop keep events limited to the time the
        // dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    // EVENTBUS
    //------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event)
    {
        // Reacts only to events for the displayed list. The reload rebuilds the editable copy from
        // the stored item, so unsaved name edits are replaced.
        if (event != null && mLoadedList != null && event.getAffectedItemId() == mLoadedList.getId())
        {
            AsyncHelper_LoadItem.loadItem(mLoadedList.getId(), mLoadItemResultListener);
        }
    }


    // VIEWS
    //------------------------------------------------------------------------------------------------

    private void findViews(View view)
    {
        mHeaderBack         = view.findViewById(R.id.mHeaderBack);
        mHeaderFirst        = view.findViewById(R.id.mHeaderFirst);
        mHeaderSecond       = view.findViewById(R.id.mHeaderSecond);
        mName1              = view.findViewById(R.id.mName1);
        mName2              = view.findViewById(R.id.mName2);
        mChangeLocationButton = view.findViewById(R.id.mChangeLocationButton);
        mDelete             = view.findViewById(R.id.mDelete);
        mCancel             = view.findViewById(R.id.mCancel);
        mSave               = view.findViewById(R.id.mSave);
        mOk                 = view.findViewById(R.id.mOk);
    }

    private void configureViews(boolean isNew)
    {
        // Placeholder header title chosen by whether the list is new.
        mHeaderFirst.setText(isNew?
                                R.string.list_properties_add_new :
                                R.string.list_properties);
        mHeaderBack.setOnClickListener(mHeaderBackClick);

        // Pressing Done in either name field runs the full save path.
        mName1.setOnEditorActionListener(mAnyOfEdits_EnterListener);
        mName2.setOnEditorActionListener(mAnyOfEdits_EnterListener);
        mName1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mName2.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mDelete             .setOnClickListener(mDeleteClick);
        mCancel             .setOnClickListener(mCancelClick);
        mSave               .setOnClickListener(mSaveClick);
        // OK goes through safeDismiss, which asks before discarding changes.
        mOk                 .setOnClickListener(mCloseClick);

        // A new list cannot be moved or deleted from here; it is discarded through Cancel instead.
        mChangeLocationButton.setVisibility(isNew ? View.GONE : View.VISIBLE);
        mDelete.setVisibility(isNew ? View.GONE : View.VISIBLE);
    }


    private void loadList(SmartContainerDescription.FullPath fullPath, SmartItem newList)
    {
        // A null result is ignored and the current state is kept.
        if (newList != null)
        {
            mLoadedList = newList;
            // The editable copy is built from the loaded item so that comparing the two detects
            // edits.
            mEditingObject = new SmartItem(newList, true);

            // Without a path, the copies are replaced but the header and fields are not filled;
            // modified below still refreshes the buttons.
            if (fullPath != null)
            {
                mHeaderFirst.setText(newList.getShortName());
                mHeaderSecond.setText(fullPath.formatForPropertiesHeader());
                listToInterface(mEditingObject);
                mChangeLocationButton.setItem(getActivity(), newList);
                // Selecting the whole name lets typing replace it. For a new list the keyboard is
                // opened on the first field.
                mName1.selectAll();
                if (mIsNewCreated)
                    KeyboardTools.showKeyboardAt(getContext(), mName1);
            }
            modified();
        }
    }

    private void saveBackDetails()
    {
        // Does nothing before a load. Otherwise the field text is copied into the editable copy
        // first and then saved in the background.
        if (mEditingObject != null)
        {
            interfaceToList(mEditingObject);
            AsyncHelper_SaveMoveCopy.saveExistingItem(mEditingObject);
        }
    }
    
    private void interfaceToList(SmartItem list)
    {
        list.setNameAutomatic(mName1.getText().toString(), mName2.getText().toString());
    }

    private void listToInterface(SmartItem list)
    {
        // The watcher is detached while the fields are filled, so setText does not call
        // setCustomName and modified; it is reattached afterwards.
        switchChangeListeners(OFF);

        // Only the first two entries are shown, one per field.
        String name[] = list.getNameAsArray2();
        mName1.setText(name[0]);
        mName2.setText(name[1]);
        switchChangeListeners(ON);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The key listener is installed on every resume. Returning true consumes the back key so
        // the dialog stays open.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only ACTION_DOWN is handled, so one back press is processed once rather than
                // also on release.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    return onBackPressedEvent();
                }
                return false;
            }
        });
    }

    /**
     * Returns true when a save dialog has taken over the back press. Returns false when the caller
     * or the dialog may close; before that, an unchanged new list is deleted.
     */
    private boolean onBackPressedEvent()
    {
        if (hasChanges())
        {
            showSaveDialog();
            return true;
            // Do not throw back - will allow user to change his mind and store the changes instead.
        }
        else
        {
            if (mIsNewCreated)
                AsyncHelper_Delete.deleteSilent(mLoadedList);
            return false; // can delete it, and let the dialog throw by itself
        }
    }



    //Remove temporarily a changing text listener to avoid "modified" marker
    private void switchChangeListeners(boolean on)
    {
        // listToInterface always removes the watcher before adding it again, so the watcher is not
        // attached twice.
        if (on)
        {
            mName1.addTextChangedListener(mNameWatcher);
            mName2.addTextChangedListener(mNameWatcher);
        }
        else
        {
            mName1.removeTextChangedListener(mNameWatcher);
            mName2.removeTextChangedListener(mNameWatcher);
        }
    }

    private void modified()
    {
        // With changes, Save and Cancel are shown and OK is hidden, and the location button gets
        // the quick-save handler in modified state. Without changes, OK is shown, Cancel only for
        // a new list so it can still be discarded, and Save is hidden.
        if (hasChanges())
        {
        	mChangeLocationButton.setModifiedState(true, mQuickSaveClick);
            mOk    .setVisibility(View.GONE);
            mCancel .setVisibility(View.VISIBLE);
            mSave .setVisibility(View.VISIBLE);
        }
        else
        {
        	mChangeLocationButton.setModifiedState(false, mQuickSaveClick);
            mOk    .setVisibility(View.VISIBLE);
            mCancel.setVisibility(mIsNewCreated ? View.VISIBLE : View.GONE);
            mSave .setVisibility(View.GONE);
        }
    }


    // ON CLICK LISTENERS
    //------------------------------------------------------------------------------------------------

    private View.OnClickListener mCloseClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            safeDismiss();
        }
    };

    private View.OnClickListener mHeaderBackClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Same decision as the back key; when onBackPressedEvent returns false, the dialog is
            // closed here.
            if (!onBackPressedEvent())
                dismiss();
        }
    };

    private View.OnClickListener mCancelClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // For a new list, Cancel deletes it. Otherwise Cancel closes without saving and
            // without asking.
            if (mIsNewCreated)
                mDeleteQuickClick.onClick(v);
            else
                dismiss();
        }
    };

    private View.OnClickListener mDeleteClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Loads the list's contents in the background to decide whether deletion needs
            // confirmation.
            new LoadContent_AsyncTask(mContentListener_ForDeletion, mLoadedList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    protected LoadContent_AsyncTask.LoadContentResultListener mContentListener_ForDeletion = new LoadContent_AsyncTask.LoadContentResultListener()
    {
        @Override
        public void onContentArrived(SmartContainer container, List<SmartItem> itemList)
        {
        	// An empty list is deleted without asking. Otherwise a confirmation is shown, and
        	// mDeletionDismissListener closes the dialog only if the deletion happens.
        	if (itemList.size() == 0)
            {
                AsyncHelper_Delete.deleteSilent(mLoadedList);
                dismiss();
            }
            else
                AsyncHelper_Delete.deleteAskConfirmation(
                        getContext(), mLoadedList, mDeletionDismissListener);
        }
    };


    private AsyncHelper_Delete.OnDeleteConfirmationResultListener mDeletionDismissListener = new AsyncHelper_Delete.OnDeleteConfirmationResultListener()
    {
        @Override
        public void onDeleted()
        {
            dismiss();
        }

        @Override
        public void onCancelled()
        {

        }
    };

    private View.OnClickListener mDeleteQuickClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Deletes without confirmation and closes; Cancel uses this for a new list.
            AsyncHelper_Delete.deleteSilent(mLoadedList);
            dismiss();
        }
    };


    private View.OnClickListener mSaveClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Saves, then for a new list opens the list in its own window, and finally closes.
            saveBackDetails();

            if (mIsNewCreated && getActivity() != null)
            {
                SeparateWindowFragment.launch(getActivity(), mLoadedList);
            }

            dismiss();
        }
    };

    private TextWatcher mNameWatcher = new TextWatcher()
    {

        public void afterTextChanged(Editable s)
        {
            // s is the text of whichever field changed. It becomes the editable copy's custom
            // name, and the buttons are updated. The watcher is attached only after mEditingObject
            // has been set.
            mEditingObject.setCustomName(s.toString());
            modified();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    };
    private TextView.OnEditorActionListener mAnyOfEdits_EnterListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Done triggers the full save path, including closing. Every action returns true, so
            // the event is always consumed.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                mSaveClick.onClick(null);
            }
            return true;
        }
    };

    private View.OnClickListener mQuickSaveClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Saves without closing; the location button offers this while there are changes.
            saveBackDetails();
        }
    };


    private boolean hasChanges()
    {
        // Counts as unchanged until both copies exist, so nothing is reported as edited before the
        // load.
        if (mLoadedList != null && mEditingObject != null)
            return !SmartItem.areEqual(mLoadedList, mEditingObject);
        else
            return false;
    }

    private void showSaveDialog()
    {
        Context context = getContext();
        SmartItem item = mEditingObject;
        // Without a context or an editable copy no dialog is shown, and the back press is still
        // consumed.
        if (context != null && item != null)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            // The message shows the editable copy's name.
            alert.setMessage(String.format(
                    getString(R.string.save_changes_in_list_confirmation), item.getName()));

            alert.setPositiveButton(getString(R.string.button_save), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Saves and closes.
                    saveBackDetails();
                    dismiss();
                }
            });

            alert.setNeutralButton(getString(R.string.button_do_not_save), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Discards the edits; a new list is also deleted.
                    if (mIsNewCreated)
                        AsyncHelper_Delete.deleteSilent(mLoadedList);
                    dismiss();
                }
            });

            // Leaves the editor open with the edits kept.
            alert.setNegativeButton(getString(R.string.button_continue_editing), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Cancelled
                }
            });

            alert.show();
        }

    }

    private void safeDismiss()
    {
        // Asks before closing only when there are changes.
        if (hasChanges())
        {
            showSaveDialog();
        }
        else
        {
            dismiss();
        }
    }

    
    // SAVE/RESTORE INSTANCE STATE
    //------------------------------------------------------------------------------------------------

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Nothing is stored before the load has finished; onCreateView then loads again from the
        // arguments.
        super.onSaveInstanceState(outState);
        // Nothing loaded yet, nothing to save
        if (mLoadedList == null || mEditingObject == null) return;

        // Copies the current field text into the editable copy, so the saved state holds the names
        // exactly as they appear in the fields.
        interfaceToList(mEditingObject);
        Bundle bItem = new Bundle();
        mLoadedList.saveToBundle(bItem);
        outState.putBundle(SAVE_STATE_FIELD_BUNDLE_LOADED_ITEM, bItem);

        Bundle bEditingObject = new Bundle();
        mEditingObject.saveToBundle(bEditingObject);
        outState.putBundle(SAVE_STATE_FIELD_BUNDLE_EDITING_OBJECT, bEditingObject);

        // Saved so that a restored dialog keeps the new-list behaviour for Cancel and back.
        outState.putBoolean(SAVE_STATE_FIELD_BOOL_IS_NEW_CREATED, mIsNewCreated);
    }

}
