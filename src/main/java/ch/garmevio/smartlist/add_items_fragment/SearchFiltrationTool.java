package ch.garmevio.smartlist.add_items_fragment;

import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_tags.ProductTagManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Receives the searched text and performs filtration of user's own original items and templates
 *
 */

class SearchFiltrationTool {

    /**
     * Result order: exact template name matches, then a free-text proposal, exact tag matches with
     * a single tag, the user's own items, other exact tag matches, name-contains, and tag-contains
     * matches.
     */
    static List<ItemInListView> getFiltered(CharSequence filter, List<SmartItem> listSmartItems) {
        String smallCapsFilter;

        List<Product> templates = ProductManager.getAllProducts(true);

        List<ItemInListView> listUserItems              = new ArrayList<>();

        List<ItemInListView> listExactNameMatches       = new ArrayList<>();
        List<ItemInListView> listExactTagMatches        = new ArrayList<>();
        List<ItemInListView> listContainsNameMatches    = new ArrayList<>();
        List<ItemInListView> listContainsTagMatches     = new ArrayList<>();

        // All templates when the input is empty
        if ((filter == null) || (filter.length() == 0)) return getOnEmptyInputResults(templates, listSmartItems);

        // Matching ignores case; both sides are lowercased with the default locale.
        smallCapsFilter = filter.toString().toLowerCase();

        // Search input is NOT EMPTY, filter user's own custom items
        boolean theresDirectMatchAmidstUsersItems = false;

        if (listSmartItems != null) {
            for (int ii=0; ii<listSmartItems.size(); ii++) {
                SmartItem currentSmartItem = listSmartItems.get(ii);

                // Skip lists, nameless items and items linked to a product
                if ((currentSmartItem == null) || (currentSmartItem.getName() == null) || currentSmartItem.isList() || currentSmartItem.getProduct() != null) continue;

                String currentUsersItem = currentSmartItem.getName().toLowerCase();

                if (currentUsersItem.contains(smallCapsFilter)) {
                    listUserItems.add(ItemInListView.createAddedInstance(currentSmartItem));

                    if (currentUsersItem.equals(smallCapsFilter))
                        theresDirectMatchAmidstUsersItems = true;
                }
            }
        }

        // Filter templates from the database
        for (Product currentTemplate : templates) {
            if (currentTemplate.getName() != null) {
                String currentTemplateName = currentTemplate.getName().toLowerCase();

                // Each template falls into only the first bucket it matches, so a name match is
                // never repeated as a tag match.
                if (currentTemplateName.equals(smallCapsFilter)) {
                    listExactNameMatches.addAll(makeProductInstances(currentTemplate, listSmartItems));
                } else if (searchInputInTemplateTags(smallCapsFilter, currentTemplate, EqualsOrContains.EQUALS)) {
                    listExactTagMatches.addAll(makeProductInstances(currentTemplate, listSmartItems));
                } else if (currentTemplateName.contains(smallCapsFilter)) {
                    listContainsNameMatches.addAll(makeProductInstances(currentTemplate, listSmartItems));
                } else if (searchInputInTemplateTags(smallCapsFilter, currentTemplate, EqualsOrContains.CONTAINS)) {
                    listContainsTagMatches.addAll(makeProductInstances(currentTemplate, listSmartItems));
                }
            }
        }

        List<ItemInListView> listForTheUser = new ArrayList<>();

        // Compose a list for the user based on all prioritized sublists

        if (listExactNameMatches.size() > 0) { // Exact product's names match first
            listForTheUser.addAll(listExactNameMatches);
            theresDirectMatchAmidstUsersItems = true;
        }

        // The free-text proposal is offered only when neither the user's items nor a template name
        // equals the input exactly.
        if (!theresDirectMatchAmidstUsersItems && SmartItem.isGoodCustomItemName(filter)) // No obvious match amidst user's items = give the user the "custom" choice
            listForTheUser.add(ItemInListView.createUncheckedProposalItem(SmartItem.createInstance_usersText(filter)));

        // Iterates backwards so removing entries does not shift the ones still to visit; this
        // reverses the order of the single-tag items.
        for (int ii=listExactTagMatches.size()-1; ii>=0; ii--) { // Among exact tag matches, place items having only one tag first

            if (listExactTagMatches.get(ii).getSmartItem().getTags().size() == 1) {
                listForTheUser.add(listExactTagMatches.get(ii));
                listExactTagMatches.remove(ii);
            }
        }

        listForTheUser.addAll(listUserItems);
        listForTheUser.addAll(listExactTagMatches);
        listForTheUser.addAll(listContainsNameMatches);
        listForTheUser.addAll(listContainsTagMatches);

        return listForTheUser;
    }


    enum EqualsOrContains {
        EQUALS,
        CONTAINS
    }


    private static boolean searchInputInTemplateTags(String searchLowerCase, Product template, EqualsOrContains method) {
        for (String code : template.getTags()) {
            String tagString = ProductTagManager.codeToUserString(code);
            if (tagString != null) {
                tagString = tagString.toLowerCase();

                if ((method == EqualsOrContains.CONTAINS) && tagString.contains(searchLowerCase))
                    return true;

                if ((method == EqualsOrContains.EQUALS) && tagString.equals(searchLowerCase))
                    return true;
            }
        }

        return false;
    }


    // Search input is EMPTY, show all custom user's items first, then all possible products
    private static List<ItemInListView> getOnEmptyInputResults(List<Product> templates, List<SmartItem> listSmartItems) {
        List<ItemInListView> listUserItems = new ArrayList<>();

        if (listSmartItems != null) {
            for (int ii=0; ii<listSmartItems.size(); ii++) {
                SmartItem currentSmartItem = listSmartItems.get(ii);

                // Skip lists, nameless items and items linked to a product
                if ((currentSmartItem == null) || (currentSmartItem.getName() == null) || currentSmartItem.isList() || currentSmartItem.getProduct() != null) continue;
                listUserItems.add(ItemInListView.createAddedInstance(currentSmartItem));
            }
        }

        // All templates when the input is empty
        for (Product template : templates) {
            listUserItems.addAll(makeProductInstances(template, listSmartItems));
        }

        return listUserItems;
    }


    // Entries for a product: the user's items linked to it, or one unchecked proposal if there are none
    private static List<ItemInListView> makeProductInstances(Product product, List<SmartItem> listSmartItems) {
        List<ItemInListView> readymadeItemViews = new ArrayList<>();

        if (listSmartItems != null) {
            for (SmartItem smartItem : listSmartItems) {
                // All items in the list are dereferenced here, so a null entry throws, unlike the
                // null-tolerant loops above.
                if (smartItem.getProductId() != null && smartItem.getProductId().equals(product.getID())) {
                    readymadeItemViews.add(ItemInListView.createAddedInstance(smartItem));
                }
            }
        }

        if (readymadeItemViews.size() == 0) {
            SmartItem uncheckedItem = SmartItem.createInstance_fromProduct(product);
            readymadeItemViews.add(ItemInListView.createUncheckedProposalItem(uncheckedItem));
        }

        return readymadeItemViews;
    }
}
