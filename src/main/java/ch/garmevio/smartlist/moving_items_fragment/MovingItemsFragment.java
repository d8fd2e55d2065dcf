/*
 * Shows a full-screen dialog where the user picks a target container for moving, copying or
 * extracting items, then passes that choice to the storage helpers. A static launch packs the item
 * ids, an optional root container (encoded as a string) and the operation's ordinal into the
 * arguments. onViewCreated unpacks them, shows the one action button that matches the operation,
 * and starts PrepareItemsAndContainers_AsyncTask. The task's callback stores the loaded items and
 * fills SmartContainerListView with the container tree and the container to mark as current. The
 * action buttons read the list view's selection and hand it, with the loaded items, to the move,
 * copy or extract helpers.
 */
package ch.garmevio.smartlist.moving_items_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_ExtractList;
import ch.garmevio.smartlist.data_room.AsyncHelper_LoadItem;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MovingItemsFragment extends FullScreenDialogFragment
{
    /**
     * Argument keys: the item ids as an int array, the root container as an encoded
     * SmartContainerDescription string (absent when no root was given), and the operation as its
     * enum ordinal.
     */
    private static final String INPUT_INT_ARRAY_ITEM_IDS = "input_int_array_item_ids";
    private static final String INPUT_STRING_ENCODED_ROOT_TAB = "input_string_encoded_root";
    private static final String INPUT_INT_OPERATION = "input_int_operation";

    private TextView mDescription;
    private SmartContainerListView mSmartContainerListView;
    private Button mCancel;
    private Button mMove;
    private Button mCopy;
    private Button mExtract;

    /**
     * Holds the items loaded by the preparation task and stays null until its callback runs. The
     * action buttons cannot use it earlier, because the rows that produce a selection exist only
     * after that callback has filled the list view.
     */
    private List<SmartItem> mItems;
    /**
     * Restored root container that limits which branches the tree shows. It stays null when no
     * root was passed or decoding failed, and then the task includes every branch.
     */
    private SmartContainer mRootTab;
    private MoveCopyOperation mOperation;

    /**
     * Passed through the arguments as ordinal() and read back with values()[ordinal], so the
     * bundle carries only the constant's position.
     */
    public enum MoveCopyOperation { MOVE, COPY, EXTRACT_LIST }

    /**
     * Collects each item's id in list order and delegates to the array launcher; the dialog
     * reloads the items itself from these ids.
     */
    public static void launch(FragmentActivity activity, List<SmartItem> items, SmartContainer rootContainer, MoveCopyOperation operation)
    {
        int[] idArray = new int[items.size()];
        for (int k = 0; k < items.size(); k++)
        {
            idArray[k] = items.get(k).getId();
        }
        launch(activity, idArray, rootContainer, operation);
    }

    /**
     * Single-item form that wraps the id in a one-element array.
     */
    public static void launch(FragmentActivity activity, int itemId, SmartContainer rootContainer, MoveCopyOperation operation)
    {
        launch(activity, new int[]{itemId}, rootContainer, operation);
    }

    /**
     * Builds the argument bundle and shows the dialog. The root container is stored only when one
     * is given, so a missing key later means no root restriction.
     */
    private static void launch(FragmentActivity activity, int[] idArray, SmartContainer rootContainer, MoveCopyOperation operation)
    {
        MovingItemsFragment dialogFragment = new MovingItemsFragment();

        Bundle bundle = new Bundle();
        bundle.putIntArray(INPUT_INT_ARRAY_ITEM_IDS, idArray);

        if (rootContainer != null)
        {
            SmartContainerDescription descr = new SmartContainerDescription(rootContainer);
            bundle.putString(INPUT_STRING_ENCODED_ROOT_TAB, descr.encodeAsString());
        }
        bundle.putInt(INPUT_INT_OPERATION, operation.ordinal());

        dialogFragment.setArguments(bundle);

        FragmentManager fm = activity.getSupportFragmentManager();
        // Shows the dialog, with no tag, only when the activity returns a fragment manager.
        if (fm != null)
        {
            dialogFragment.show(fm, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_moving_items, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        setListeners();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            int[] idArray = bundle.getIntArray(INPUT_INT_ARRAY_ITEM_IDS);

            String tabEncoded = bundle.getString(INPUT_STRING_ENCODED_ROOT_TAB);
            if (tabEncoded != null)
            {
                // Decoding may return null; mRootTab then stays null and the tree shows all
                // branches.
                SmartContainerDescription descr = SmartContainerDescription.decodeFromString(tabEncoded);
                if (descr != null)
                {
                    mRootTab = NewStorage.restoreContainerFromDescription(descr);
                }
            }
            // getInt returns 0 for a missing key, and 0 maps to the first constant, MOVE.
            int operationOrdinal = bundle.getInt(INPUT_INT_OPERATION);
            mOperation = MoveCopyOperation.values()[operationOrdinal];

            // The task needs to know about extraction because extraction always asks for lists
            // under each container. The listener field passed here is held only weakly by the
            // task.
            boolean isExtractOp = (mOperation == MoveCopyOperation.EXTRACT_LIST);
            new PrepareItemsAndContainers_AsyncTask(idArray, mRootTab, isExtractOp, mPrepareResultListener).execute();

            // Exactly one of the three action buttons stays visible: the one that matches
            // mOperation.
            int moveVisibility = mOperation == MoveCopyOperation.MOVE ? View.VISIBLE : View.GONE;
            mMove.setVisibility(moveVisibility);

            int copyVisibility = mOperation == MoveCopyOperation.COPY ? View.VISIBLE : View.GONE;
            mCopy.setVisibility(copyVisibility);

            int extractVisibility = mOperation == MoveCopyOperation.EXTRACT_LIST ? View.VISIBLE : View.GONE;
            mExtract.setVisibility(extractVisibility);

            // Move and copy messages format the requested id count, so three ids give 3 even if
            // fewer items are found later. Extraction instead loads the first item to show its
            // name.
            if ((idArray != null) && (idArray.length > 0))
            {
                if (mOperation == MoveCopyOperation.MOVE)
                {
                    String strMessage = getString(R.string.item_operation_moving);
                    mDescription.setText(String.format(Locale.getDefault(), strMessage, idArray.length));
                }
                else if (mOperation == MoveCopyOperation.COPY)
                {
                    String strMessage = getString(R.string.item_operation_coping);
                    mDescription.setText(String.format(Locale.getDefault(), strMessage, idArray.length));
                }
                else if (mOperation == MoveCopyOperation.EXTRACT_LIST)
                {
                    // Only the first id is used, because the extract message names a single list.
                    AsyncHelper_LoadItem.loadItem(idArray[0], new AsyncHelper_LoadItem.OnLoadItemResultListener()
                    {
                        @Override
                        public void onItemReady(SmartContainerDescription.FullPath path, SmartItem item)
                        {
                            // The dialog may be closed before the name arrives.
                            if (!isAdded()) return;
                            String strMessage = getString(R.string.item_operation_extracting);
                            mDescription.setText(String.format(strMessage, item.getName()));
                        }
                    });
                }
                else
                {
                    mDescription.setText(null);
                }
            }
        }
    }

    private void findViews(View view)
    {
        mDescription = view.findViewById(R.id.mDescription);
        mSmartContainerListView = view.findViewById(R.id.mSmartContainerListView);
        mCancel = view.findViewById(R.id.mCancel);
        mMove = view.findViewById(R.id.mMove);
        mCopy = view.findViewById(R.id.mCopy);
        mExtract = view.findViewById(R.id.mExtract);
    }

    private void setListeners()
    {
        mCancel.setOnClickListener(mJustClose);
        mMove.setOnClickListener(mMoveClick);
        mCopy.setOnClickListener(mCopyClick);
        mExtract.setOnClickListener(mExtractClick);
    }

    private PrepareItemsAndContainers_AsyncTask.PrepareResultListener mPrepareResultListener = new PrepareItemsAndContainers_AsyncTask.PrepareResultListener()
    {
        @Override
        public void onLoadResultArrived(List<SmartItem> resultSmartItems, List<TreeElement> resultRoot)
        {
            // Copies the task's result into a fresh list. The first item alone decides
            // areItemsLists, which the list view passes to NewStorage.canPutItemInContainer when
            // it greys out rows and accepts taps.
            mItems = new ArrayList<>(resultSmartItems);

            boolean areItemsLists = ((mItems.size() > 0) && (mItems.get(0) != null) && mItems.get(0).isList());

            if ((mOperation == MoveCopyOperation.MOVE) || (mOperation == MoveCopyOperation.COPY))
            {
                // Find if all the items share the same container.
                boolean allInSameContainer = true;
                // Starts as the first item's container, so a single item, for which the loop never
                // runs, still gets its container preselected. After a loop with no mismatch it
                // holds the last item's container, which equals all the others. With no items it
                // is null.
                SmartContainerDescription descr2 = mItems.size() > 0 ? mItems.get(0).getContainerAsDescription() : null;
                if (mItems.size() > 0)
                {
                    // Compares neighbours pairwise; equality is transitive, so all items share a
                    // container only if every adjacent pair matches.
                    for (int k = 1; k < mItems.size(); k++)
                    {
                        SmartContainerDescription descr1 = mItems.get(k - 1).getContainerAsDescription();
                        descr2 = mItems.get(k).getContainerAsDescription();
                        if (!SmartContainerDescription.equals(descr1, descr2))
                        {
                            allInSameContainer = false;
                            break;
                        }
                    }
                }
                // In case all the items are in the same container, show this container as the current one.
                SmartContainerDescription preselectedDescription = allInSameContainer ? descr2 : null;
                mSmartContainerListView.loadContainers(resultRoot, preselectedDescription, areItemsLists);
            }
            else if (mOperation == MoveCopyOperation.EXTRACT_LIST)
            {
                // Extraction marks the list being extracted as the current container, so it cannot
                // be chosen as its own target. Its contents are plain items, not lists.
                SmartContainerDescription preselectedDescription = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, mItems.get(0).getId());
                mSmartContainerListView.loadContainers(resultRoot, preselectedDescription, false);
            }
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * =============================================================================================
     * CLICK LISTENERS
     * =============================================================================================
     */

    private View.OnClickListener mJustClose = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };

    private View.OnClickListener mMoveClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The selection stays null until the user taps an allowed row, so a tap here before
            // that does nothing and the dialog stays open.
            SmartContainerDescription selection = mSmartContainerListView.getSelection();
            if (selection != null)
            {
                // Dismisses right after handing off the items; this code does not wait for any
                // result from the helper.
                AsyncHelper_SaveMoveCopy.moveItems(mItems, selection);
                dismiss();
            }
        }
    };

    private View.OnClickListener mCopyClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SmartContainerDescription selection = mSmartContainerListView.getSelection();
            if (selection != null)
            {
                AsyncHelper_SaveMoveCopy.copyItems(mItems, selection);
                dismiss();
            }
        }
    };

    private View.OnClickListener mExtractClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SmartContainerDescription selection = mSmartContainerListView.getSelection();
            if (selection != null)
            {
                // Each loaded item is extracted into the same selected target, using the
                // move-and-remove-list mode.
                for (SmartItem sitem : mItems)
                {
                    AsyncHelper_ExtractList.extractListTo(sitem, selection, AsyncHelper_ExtractList.ExtractMode.EXTRACT_MOVE_AND_REMOVE_LIST);
                }
                dismiss();
            }
        }
    };
}
