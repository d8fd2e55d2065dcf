/*
 * Builds the long-press menu entries offered for a product tag in search results. The static
 * factory returns two entries for the same tag, one per operation. Each entry maps its operation
 * to a label and an icon through matching switch statements. The caller reads the chosen operation
 * and the tag back through the getters to act on the selection.
 */
package ch.garmevio.smartlist.add_items_fragment.search_long_tap_menus;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_tags.ProductTag;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment_ProductTag_MenuItem implements SmartMenuItem {
    //region...
    public enum ProductTagOperation {
        ADD_ITEM_WITH_TAG_AS_NAME,
        ADD_AS_NEW_CUSTOM;
    }
    //endregion

    //region...
    private ProductTag mProductTag;
    /**
     * Set only by the private constructor, so getAvailableForTag is the only way to create
     * entries. Both getText and getIcon switch on it.
     */
    private ProductTagOperation mOperation;
    //endregion

    //region...
    private SearchFragment_ProductTag_MenuItem(ProductTag productTag, ProductTagOperation operation) {
        mProductTag = productTag;
        mOperation = operation;
    }
    //endregion

    //region SmartMenuItem
    @Override
    public String getText(Context context) {

        // A missing context or operation returns the literal "error" instead of throwing.
        if (context == null || mOperation == null) {
            return "error";
        }

        String tagName = mProductTag.getName(context);

        switch (mOperation) {
            case ADD_ITEM_WITH_TAG_AS_NAME: {
                // Only this label includes the tag's localized name, which fills the placeholder
                // in the string resource.
                return String.format(
                        context.getString(R.string.tag_operation_add_item_with_tag_as_name),
                        tagName);
            }
            case ADD_AS_NEW_CUSTOM: {
                return context.getString(R.string.tag_operation_add_as_new_custom);
            }

        }

        return "error";
    }

    @Override
    public int getIcon() {
        if (mOperation == null) {
            // 0 stands for no icon resource. It is also returned below when no case matches.
            return 0;
        }

        switch (mOperation) {
            case ADD_ITEM_WITH_TAG_AS_NAME: {
                return R.drawable.search_long_tap_menu_add;
            }

            case ADD_AS_NEW_CUSTOM: {
                return R.drawable.search_long_tap_menu_add_as_new_custom;
            }
        }

        return 0;
    }

    @Override
    public ProductTagOperation getOperation() {
        return mOperation;
    }

    @Override
    public int getTextColor(Context context) {
        return context.getResources().getColor(R.color.list_menu_text_white);
    }
    //endregion

    //region operations
    public ProductTag getProductTag() {
        return mProductTag;
    }
    //endregion

    //region statics
    public static List<SmartMenuItem> getAvailableForTag(ProductTag productTag) {
        List<SmartMenuItem> result = new ArrayList<>();

        // The menu shows entries in the order they are added: add-with-tag-name first, then
        // add-as-new-custom.
        result.add(new SearchFragment_ProductTag_MenuItem(productTag, ProductTagOperation.ADD_ITEM_WITH_TAG_AS_NAME));
        result.add(new SearchFragment_ProductTag_MenuItem(productTag, ProductTagOperation.ADD_AS_NEW_CUSTOM));
        return result;
    }
    //endregion
}
