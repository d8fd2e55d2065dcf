/*
 * Robolectric tests for SearchFiltrationTool.getFiltered, which turns typed text and the user's
 * existing items into ItemInListView rows. They check the order of results: an exact product name
 * first or else a free-text proposal, then the user's own items, then name matches before tag
 * matches. Chosen items replace their catalogue product and carry the added flag, empty input
 * lists own items plus every product, and a diet setting removes products.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFiltrationToolTest {

    /**
     * Flattens results to one-line names, with "+" appended for rows marked as added, so a whole
     * ordering compares as strings; an added "Milk powder" item becomes "Milk powder+".
     */
    private static List<String> names(List<ItemInListView> found) {
        List<String> names = new ArrayList<>();
        for (ItemInListView i : found)
            names.add(i.getSmartItem().getNameFormatOneLine() + (i.isAdded() ? "+" : ""));
        return names;
    }

    @Test
    public void exactNameFirstThenOwnItemsThenTagMatches_addedItemsStandInForTheirProduct() {
        SmartItem own = SmartItem.createInstance_usersText("Milk powder");
        SmartItem cheese = SmartItem.createInstance_fromProduct(ProductManager.findProductByID("cheese"));
        // The list stands for items already chosen: one free-text item and one built from the
        // cheese product.
        List<ItemInListView> found = SearchFiltrationTool.getFiltered("milk", Arrays.asList(own, cheese));

        List<String> names = names(found);
        // an exact product name leaves no room for a free-text proposal
        assertEquals(Arrays.asList("Milk", "Milk powder+", "Yogurt"), names.subList(0, 3));
        assertEquals("milk", found.get(0).getSmartItem().getProductId());
        // The cheese row must hold the very SmartItem passed in, and no separate unmarked cheese
        // product row may appear.
        assertSame(cheese, found.get(names.indexOf("Cheese+")).getSmartItem());
        assertFalse(names.contains("Cheese"));

        // empty input: own free-text items first, then every product once
        List<ItemInListView> all = SearchFiltrationTool.getFiltered("", Arrays.asList(own, cheese));
        assertEquals("Milk powder+", names(all).get(0));
        // One row per product plus the single free-text item; the product-backed cheese adds no
        // row because it takes its product's place.
        assertEquals(ProductManager.getAllProducts(true).size() + 1, all.size());
    }

    @Test
    public void noExactNameOffersTheTypedTextThenSingleTagProductsInReverse() {
        // An empty list here, and null in later calls, both stand for no existing items.
        List<ItemInListView> found = SearchFiltrationTool.getFiltered("Fruits", Collections.<SmartItem>emptyList());

        SmartItem proposal = found.get(0).getSmartItem();
        assertNull(proposal.getProductId());
        assertEquals("Fruits", proposal.getName());
        assertFalse(found.get(0).isAdded());

        List<String> fruits = new ArrayList<>();
        // The expected tail is built from the catalogue itself: products tagged only "fruits", in
        // reverse catalogue order.
        for (Product p : ProductManager.getAllProducts(true))
            if (p.getTags().equals(Collections.singletonList("fruits")))
                fruits.add(p.getName());
        Collections.reverse(fruits);
        assertEquals(fruits, names(found).subList(1, fruits.size() + 1));

        // part of a word: names that hold it come before products whose tag holds it
        assertEquals(Arrays.asList("ilk", "Milk", "Buttermilk", "Fermented milk products", "Yogurt"),
                names(SearchFiltrationTool.getFiltered("ilk", null)).subList(0, 5));
    }

    @Test
    public void dietSettingsHideProducts() {
        // The vegan flag is written straight into default shared preferences with commit, so
        // getFiltered sees it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("key_vegan_food_only", true).commit();

        List<ItemInListView> found = SearchFiltrationTool.getFiltered("milk", null);

        assertNull(found.get(0).getSmartItem().getProductId()); // "Milk" itself is gone: the text is proposed
        for (ItemInListView i : found)
            assertFalse(i.getSmartItem().getTags().contains("milk"));
    }
}
