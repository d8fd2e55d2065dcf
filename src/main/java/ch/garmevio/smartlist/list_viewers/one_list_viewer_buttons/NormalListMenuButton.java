/*
 * Menu button for a normal list. showMenu builds the list of operations that fit the current list
 * and its surroundings, shows them in a dialog, and sends the chosen entry to one menu action.
 * Move, copy, extract-to and property editing open fragments in the hosting FragmentActivity. Sort
 * and extract-here go to the async storage helpers. Send uses ServerExchange with a callback.
 * Delete first loads the list's content so that the inherited listener can decide whether to ask
 * for confirmation.
 */
package ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.AsyncHelper_ExtractList;
import ch.garmevio.smartlist.data_room.AsyncHelper_Sort;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.edit_list_properties.EditListPropertiesFragment;
import ch.garmevio.smartlist.list_viewers.OneListViewer;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;
import ch.garmevio.smartlist.moving_items_fragment.MovingItemsFragment;
import ch.garmevio.smartlist.server_exchange.ServerExchange;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class NormalListMenuButton extends ListMenuButton
{
    public NormalListMenuButton(Context context) {
        this(context, null, 0);
    }

    public NormalListMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalListMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The menu is built only when a list has been set.
     */
    protected void showMenu()
    {
        if (mList != null)
        {
            final List<ListMenuItem> items = new ArrayList<>();

            // Template lists never get the sort or extract entries. Sort is offered only when an
            // enclosing OneListViewer is found and its items are not already sorted by state.
            if (!mList.isTemplateList()) {
                OneListViewer oneListViewer = findOneListViewer_in_Hierarchy();
                if (oneListViewer != null) {
                    if (!oneListViewer.areItemsSortedByState()) {
                        items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.SORT_DONE));
                    }
                }
            }

            if (!mList.isTemplateList()) {
                // Extract-here depends on the storage check for the list's container. Extract-to
                // is offered to every non-template list.
                boolean canExtractList = NewStorage.canPutItemInContainer(false, mList.getContainerAsDescription());
                if (canExtractList)
                    items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.EXTRACT_HERE));
                items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.EXTRACT_TO));
            }
            items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.MOVE_TO));
            items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.COPY_TO));
            items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.SEND_TO));
            items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.DELETE));
            items.add(new ListMenuItem(ListMenuItem.ListMenuOperation.PROPERTIES));

            // The click index refers to the items list, so entries must be added in the order they
            // are shown. For example, for a non-template list that is already sorted and may be
            // extracted, the items are EXTRACT_HERE, EXTRACT_TO, MOVE_TO, COPY_TO, SEND_TO, DELETE
            // and PROPERTIES, and index 2 runs menuClick_Move.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            SmartMenuAdapter adapter = new SmartMenuAdapter(getContext(), items);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // mList is checked again because setList can replace it while the dialog is
                    // open.
                    if (mList != null)
                    {
                        ListMenuItem itemClicked = items.get(which);

                        switch (itemClicked.getOperation()) {
                        case SORT_DONE: menuClick_sortDoneItemsToTheBottom(); break;
                        case EXTRACT_HERE: menuClick_extractListHere(); break;
                        case EXTRACT_TO: menuClick_extractListTo(); break;
                        case MOVE_TO: menuClick_Move(); break;
                        case COPY_TO: menuClick_Copy(); break;
                        case SEND_TO: menuClick_SendTo(); break;
                        case DELETE: menuClick_Delete(); break;
                        case PROPERTIES: menuClick_editProps(); break;
                        }
                    }
                }
            });
            builder.show();
        }
    }

    public void menuClick_sortDoneItemsToTheBottom()
    {
        if (mList != null)
            AsyncHelper_Sort.sortDoneToTheBottom(new SmartContainerDescription(mList));
    }

    public void menuClick_editProps()
    {
        // Each fragment-launching action does nothing when the context chain does not lead to a
        // FragmentActivity.
        Activity a = getActivity();
        if (a instanceof FragmentActivity)
            EditListPropertiesFragment.launch((FragmentActivity) a, mList.getId(), false);
    }

    private void menuClick_extractListHere()
    {
        AsyncHelper_ExtractList.extractListHere(mList);
    }

    private void menuClick_extractListTo()
    {
        Activity a = getActivity();
        if (a instanceof FragmentActivity)
            MovingItemsFragment.launch(((FragmentActivity) a), mList.getId(), null, MovingItemsFragment.MoveCopyOperation.EXTRACT_LIST);
    }

    private void menuClick_Move()
    {
        Activity a = getActivity();
        if (a instanceof FragmentActivity)
            MovingItemsFragment.launch(((FragmentActivity) a), mList.getId(), null, MovingItemsFragment.MoveCopyOperation.MOVE);
    }

    private void menuClick_Copy()
    {
        Activity a = getActivity();
        if (a instanceof FragmentActivity)
            MovingItemsFragment.launch(((FragmentActivity) a), mList.getId(), null, MovingItemsFragment.MoveCopyOperation.COPY);
    }

    private void menuClick_SendTo() {
        // The send result comes back through onSendResult.
        ServerExchange.INSTANCE.sendList(mList, this::onSendResult);
    }
    private void onSendResult(String result) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        // Skips the user message when no Activity is found, for example after the button has left
        // its screen.
        if (activity != null)
            ServerExchange.INSTANCE.showSendingResultToUser(activity, result);
    }

    private void menuClick_Delete()
    {
        // The content is loaded on the shared thread pool. The deletion listener then gets the
        // items and picks silent or confirmed deletion.
        new LoadContent_AsyncTask(mContentListener_ForDeletion, mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks up the parent chain to the nearest OneListViewer. It returns null at the root, and the
     * sort entry is then left out.
     */
    private OneListViewer findOneListViewer_in_Hierarchy()
    {
        ViewParent viewparent = super.getParent();

        while (viewparent != null)
        {
            if (viewparent instanceof OneListViewer)
                return (OneListViewer) viewparent;
            else
                viewparent = viewparent.getParent();
        }

        return null;
    }
}
