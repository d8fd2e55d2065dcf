/*
 * Builds and shows the long-tap action menu for search results and product tags on the add-items
 * screen, then hands the chosen action back to the fragment. Each entry point asks a menu-item
 * class for the operations that apply. It then passes them to showMenuOperations, which lists them
 * in an AlertDialog through a SmartMenuAdapter. A tap maps the clicked index back to its
 * SmartMenuItem, and executeOperation turns that into a message posted on the fragment. The
 * fragment is reached through a WeakReference and checked for null before use, so nothing is shown
 * once the fragment has been collected.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.add_items_fragment.search_long_tap_menus.SearchFragment_ProductTag_MenuItem;
import ch.garmevio.smartlist.add_items_fragment.search_long_tap_menus.SearchFragment_SmartItem_MenuItem;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_tags.ProductTag;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * Various menu-related operations
 *
 */

class AddItemsFragment_MenuTool {

    private static final int EXTENDED_ITEM_HEIGHT_DP = 60;


    // ==========================================================================================
    // CREATE MENU OPERATIONS
    // ==========================================================================================


    // User long-tapped a product search result
    static void longTap_on_ItemInListView(WeakReference<AddItemsFragment> fragmentWeakRef, ItemInListView itemInListView) {
        // Nothing happens if the row is null or the fragment is gone.
        AddItemsFragment fragment = fragmentWeakRef.get();
        if ((itemInListView != null) && (fragment != null)) {
            // Passing isAdded() lets the offered operations depend on whether the row is an item
            // already in the list or an unchecked proposal.
            List<SmartMenuItem> menuOperations = SearchFragment_SmartItem_MenuItem.getAvailable(
                    itemInListView,
                    itemInListView.isAdded());

            showMenuOperations(fragmentWeakRef, menuOperations);
        }
    }


    // User long-tapped a tag in ProductTags
    static void longTap_on_ProductTag(WeakReference<AddItemsFragment> fragmentWeakRef, ProductTag tag) {
        // The tag path does not check the fragment itself; showMenuOperations does that before
        // anything is shown.
        List<SmartMenuItem> menuOperations = SearchFragment_ProductTag_MenuItem.getAvailableForTag(tag);

        showMenuOperations(fragmentWeakRef, menuOperations);
    }


    /**
     * Shows nothing unless both the fragment and its activity are still available, since the
     * dialog builder needs the activity as context.
     */
    private static void showMenuOperations(WeakReference<AddItemsFragment> fragmentWeakRef, List<SmartMenuItem> operations) {
        AddItemsFragment fragment = fragmentWeakRef.get();

        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();

            if (activity != null) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);

                // The adapter is built over the same operations list that onClick indexes into, so
                // the clicked position maps straight to its entry; the two must stay the same
                // list.
                SmartMenuAdapter adapter = new SmartMenuAdapter(activity, operations);
                builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int operationIndex) {
                        SmartMenuItem operation = operations.get(operationIndex);
                        // The click listener holds the fragment strongly, taken from the weak
                        // reference when the menu was shown.
                        executeOperation(fragment, operation);
                    }
                });
                builderSingle.show();
            }
        }
    }


    /**
     * Dispatches on the operation's runtime type: item operations become template messages with a
     * fragment request code, tag operations are forwarded unchanged, and any other type is
     * ignored.
     */
    private static void executeOperation(AddItemsFragment fragment, Object operation) {
        if (operation instanceof SearchFragment_SmartItem_MenuItem) {
            SearchFragment_SmartItem_MenuItem typedOperation = (SearchFragment_SmartItem_MenuItem) operation;
            ItemInListView itemInListView = typedOperation.getItemInListView();
            if (itemInListView != null) {
                // This is the checked link if the row is added, otherwise the proposal instance.
                SmartItem smartItem = itemInListView.getSmartItem();

                // Each case maps one menu operation to one AddItemsFragment request code; for
                // example ITEM_DELETE posts REMOVE for the row's item. Operations not listed here
                // do nothing.
                switch (typedOperation.getOperation()) {
                    case ITEM_ADD:
                        fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.ADD);
                        break;

                    case ITEM_DELETE:
                        fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.REMOVE);
                        break;

                    case ADD_WITH_MODIFICATION:
                        if ((itemInListView != null) && (fragment != null))
                            fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.MODIFY_PRODUCT_AND_ADD);
                        break;

                    case SAVE_AS_CUSTOM:
                        if ((itemInListView != null) && (fragment != null))
                            fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.SAVE_CUSTOM_ITEM_AS_PRODUCT);
                        break;

                    case DELETE_SUCH_CUSTOM:
                        if ((itemInListView != null) && (fragment != null))
                            fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.DELETE_PRODUCT);
                        break;

                    case ADD_AS_NEW_CUSTOM:
                        if ((itemInListView != null) && (fragment != null))
                            fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.NEW_PRODUCT);
                        break;

                    case EDIT_CUSTOM:
                        if ((itemInListView != null) && (fragment != null))
                            fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.EDIT_EXISTING_PRODUCT);
                        break;
                }
            }

        } else if (operation instanceof SearchFragment_ProductTag_MenuItem) {
            SearchFragment_ProductTag_MenuItem typedOperation = (SearchFragment_ProductTag_MenuItem) operation;
            // The tag and its operation code are passed through as they are, so the fragment does
            // the interpretation.
            fragment.postTagOperationMessage(typedOperation.getProductTag(), typedOperation.getOperation());
        }
    }

}
