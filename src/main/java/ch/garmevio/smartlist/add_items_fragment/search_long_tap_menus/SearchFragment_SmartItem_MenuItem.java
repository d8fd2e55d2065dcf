/*
 * Builds the long-press menu for an item shown in search results and supplies each entry's label
 * and icon. The static getAvailable picks which operations apply. It checks whether the item is
 * already in the list, whether its smart item has a product id, and whether ProductManager reports
 * that id as the user's own. Every entry wraps the same ItemInListView. getText and getIcon switch
 * on the stored operation, and the caller reads getOperation and getItemInListView to carry out
 * the choice.
 */
package ch.garmevio.smartlist.add_items_fragment.search_long_tap_menus;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.add_items_fragment.ItemInListView;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment_SmartItem_MenuItem implements SmartMenuItem {
    //region...
    public enum SmartItemOperation {
        ITEM_ADD,
        ITEM_DELETE,
        ADD_WITH_MODIFICATION,
        SAVE_AS_CUSTOM,
        DELETE_SUCH_CUSTOM,
        ADD_AS_NEW_CUSTOM,
        EDIT_CUSTOM;
    }
    //endregion

    //region...
    private ItemInListView mItem;
    /**
     * Set only through the private constructor, so getAvailable decides the operation of every
     * entry.
     */
    private SmartItemOperation mOperation;
    //endregion

    //region...
    private SearchFragment_SmartItem_MenuItem(ItemInListView item, SmartItemOperation operation) {
        mItem = item;
        mOperation = operation;
    }
    //endregion

    //region SmartMenuItem
    @Override
    public String getText(Context context) {
        // Unlike the tag menu, a missing context or operation returns the literal "null". "error"
        // is returned only when no case matches.
        if (context == null || mOperation == null) {
            return "null";
        }

        switch (mOperation) {
            case ITEM_ADD: {
                // Four labels (add, delete, save as custom, edit custom) insert the smart item's
                // one-line name into the resource's placeholder. The other labels are fixed text.
                return String.format(context.getString(R.string.operation_item_add), mItem.getSmartItem().getNameFormatOneLine());
            }
            case ITEM_DELETE: {
                return String.format(context.getString(R.string.operation_item_delete), mItem.getSmartItem().getNameFormatOneLine());
            }
            case ADD_WITH_MODIFICATION: {
                return context.getString(R.string.operation_add_with_modification);
            }
            case SAVE_AS_CUSTOM: {
                return String.format(context.getString(R.string.operation_save_as_custom), mItem.getSmartItem().getNameFormatOneLine());
            }
            case DELETE_SUCH_CUSTOM: {
                return context.getString(R.string.operation_delete_such_custom);
            }
            case ADD_AS_NEW_CUSTOM: {
                return context.getString(R.string.operation_add_as_new_custom);
            }
            case EDIT_CUSTOM: {
                return String.format(context.getString(R.string.operation_edit_custom), mItem.getSmartItem().getNameFormatOneLine());
            }
        }

        return "error";
    }

    @Override
    public int getIcon() {

        if (mOperation == null) {
            // 0 means no icon resource, and is also the result when no case matches.
            return 0;
        }

        switch (mOperation) {
            case ITEM_ADD: {
                return R.drawable.search_long_tap_menu_add;
            }
            case ITEM_DELETE: {
                return R.drawable.search_long_tap_menu_delete;
            }
            case ADD_WITH_MODIFICATION: {
                return R.drawable.search_long_tap_menu_add_with_modification;
            }
            case SAVE_AS_CUSTOM: {
                return R.drawable.search_long_tap_menu_save_as_custom;
            }
            case DELETE_SUCH_CUSTOM: {
                return R.drawable.search_long_tap_menu_delete_custom;
            }
            case ADD_AS_NEW_CUSTOM: {
                return R.drawable.search_long_tap_menu_add_as_new_custom;
            }
            case EDIT_CUSTOM: {
                return R.drawable.search_long_tap_menu_edit_custom;
            }
        }

        return 0;
    }

    @Override
    public SmartItemOperation getOperation() {
        return mOperation;
    }

    @Override
    public int getTextColor(Context context) {
        return context.getResources().getColor(R.color.list_menu_text_white);
    }
    //endregion

    //region operations
    public ItemInListView getItemInListView() {
        return mItem;
    }
    //endregion

    //region statics
    public static List<SmartMenuItem> getAvailable(ItemInListView item, boolean inSmartList) {
        List<SmartMenuItem> result = new ArrayList<>();

        // The first entry always toggles membership: delete when the item is already in the list,
        // add otherwise.
        result.add(new SearchFragment_SmartItem_MenuItem(item, inSmartList? SmartItemOperation.ITEM_DELETE: SmartItemOperation.ITEM_ADD));

        boolean hasProductId = item.getSmartItem().getProductId() != null;
        // Read only in the catalog branch below, where the product id is known to be non-null.
        boolean isCustom = ProductManager.isTemplateID_UsersOne(item.getSmartItem().getProductId());

        // An item without a product id is offered a way to become a custom entry. It gets
        // ADD_AS_NEW_CUSTOM when not yet in the list and SAVE_AS_CUSTOM when it is. Example: an
        // item in the list with no id gives ITEM_DELETE, then SAVE_AS_CUSTOM.
        if (!hasProductId) {
            //NON CATALOG
            if (!inSmartList) {
                result.add(new SearchFragment_SmartItem_MenuItem(item, SmartItemOperation.ADD_AS_NEW_CUSTOM));
            } else {
                result.add(new SearchFragment_SmartItem_MenuItem(item, SmartItemOperation.SAVE_AS_CUSTOM));
            }
        } else {
            //CATALOG

            result.add(new SearchFragment_SmartItem_MenuItem(item, SmartItemOperation.ADD_WITH_MODIFICATION));

            // For catalog items, inSmartList changes only the first entry. Example: a user's own
            // product not in the list gives ITEM_ADD, ADD_WITH_MODIFICATION, DELETE_SUCH_CUSTOM
            // and EDIT_CUSTOM, four entries. Any other catalog product gets only the first two.
            if (isCustom) {
                result.add(new SearchFragment_SmartItem_MenuItem(item, SmartItemOperation.DELETE_SUCH_CUSTOM));
                result.add(new SearchFragment_SmartItem_MenuItem(item, SmartItemOperation.EDIT_CUSTOM));
            }
        }

        return result;
    }

    //endregion
}
