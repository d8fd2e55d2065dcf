/*
 * Keeps the in-memory catalogue of products: in-app products built from code, plus user products
 * persisted as one JSON file in the app's files directory. Both lists are loaded once when the
 * class is first used, and each change to user products rewrites the whole file at once. Lookups
 * search in-app products before user products. Deleting a user product first detaches every stored
 * item that points to it, copying its name and photo into each item, then removes it and saves.
 */
package ch.garmevio.smartlist.data_products;

import android.util.Log;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.data_tags.ProductTagManager;
import ch.garmevio.smartlist.in_app_data.InApp_Products;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {
    /**
     * Built from code, never saved; these products are never removed here.
     */
    private static List<Product> mInApp = InApp_Products.buildProducts();

    /**
     * Loaded in the static block below and written back by saveCollection_toAppData after every
     * change.
     */
    private static List<Product> mUsers;

    private static final String STORE_USERS_PRODUCTS_JSON_FILE = "users.json";

    private static Random random = new Random();

    static {
        // Runs at class load, so the app context must already be available before any
        // ProductManager method is first called.
        mUsers = loadCollection_fromAppData();
    }

    private static final String USER_PRODUCT_PREFIX = "user_product";

    public static Product findProductByID(String productID) {
        if (productID != null) {
            // In-app products are searched first, so if a user product had the same ID the in-app
            // one would be returned.
            for (Product p : mInApp) {
                if (productID.equals(p.getID())) {
                    return p;
                }
            }
            for (Product p : mUsers) {
                if (productID.equals(p.getID())) {
                    return p;
                }
            }
        }
        return null;
    }

    public static List<Product> getAllProducts(boolean includePhotos) {
        // all the user products
        List<Product> allProducts = new ArrayList<>(mUsers);

        // but only the in-app products that pass the filters
        for (Product p : mInApp) {
            if (ProductTagManager.isProductAllowed_by_AppSettings(p.getTags(), GarmevioApp.getAppContext())) {
                allProducts.add(p);
            }
        }

        return allProducts;
    }

    /**
     * Creates a user product from source (or an empty one when source is null), gives it a fresh
     * ID and the joined name, adds it and persists the list; tags are kept from source when tags
     * is null.
     */
    public static Product saveModified_createNewID(Product source, String name1, String name2, List<String> tags) {
        String newID = createNewUsersProductID();

        Product newProduct = source != null ? new Product(source, newID) : new Product(newID);
        newProduct.setCustomName(name1, name2);
        if (tags != null) {
            newProduct.setTags(tags);
        }
        mUsers.add(newProduct);

        saveCollection_toAppData();

        return newProduct;
    }

    /**
     * Renames an existing product in place by ID and saves; an unknown ID changes nothing. An
     * in-app product found here is renamed in memory only, since only user products are written.
     */
    public static void saveModified_overwriteOld(String productIdInEditMode, String name1, String name2) {
        Product modify = findProductByID(productIdInEditMode);
        if (modify != null) {
            modify.setCustomName(name1, name2);

            saveCollection_toAppData();
        }
    }

    private static String createNewUsersProductID() {
        // Example: the prefix plus "_" and the current time in milliseconds, such as
        // user_product_123.
        return USER_PRODUCT_PREFIX + "_" + System.currentTimeMillis();
    }

    public static boolean isTemplateID_UsersOne(String productID) {
        // True only when the ID starts with the prefix: user_product_5 passes, apple and null do
        // not.
        return productID != null && productID.indexOf(USER_PRODUCT_PREFIX) == 0;
    }

    // load / save necessary
    // ------------------------------------------------------------------------
    private static List<Product> loadCollection_fromAppData() {
        List<Product> userTemplates = new ArrayList<>();

        // Same file as saveCollection_toAppData; the expected content is an object whose products
        // array holds one toJson object per product.
        File collectionFile = new File(GarmevioApp.getAppContext().getFilesDir(), STORE_USERS_PRODUCTS_JSON_FILE);
        try {
            String jsonString = Tools.readStringFromLocalFile(collectionFile);
            if (jsonString != null) {
                JSONObject jsonData = new JSONObject(jsonString);

                JSONArray productsJson = jsonData.getJSONArray("products");
                for (int i = 0; i < productsJson.length(); i++) {
                    JSONObject productJson = productsJson.getJSONObject(i);
                    Product productFromJson = Product.fromJson(productJson);
                    // Entries that fromJson cannot read are skipped instead of failing the whole
                    // load.
                    if (productFromJson != null) {
                        userTemplates.add(productFromJson);
                    }
                }
            }
            // A null read result leaves the list empty, which also covers a first start with no
            // saved data.
            return userTemplates;
        } catch (JSONException e) {
            Log.e("JSON Data Error", "JSONException");
            // Any malformed JSON drops all saved user products for this session rather than
            // crashing class loading.
            return new ArrayList<>();
        }
    }

    private static void saveCollection_toAppData() {
        File collectionFile = new File(GarmevioApp.getAppContext().getFilesDir(), STORE_USERS_PRODUCTS_JSON_FILE);
        try {
            JSONObject jsonData = new JSONObject();

            JSONArray productsJson = new JSONArray();
            // The whole list is written each time, so the file always mirrors mUsers.
            for (Product user : mUsers) {
                productsJson.put(user.toJson());
            }

            jsonData.put("products", productsJson);
            Tools.saveStringToLocalFile(collectionFile, jsonData.toString());
        } catch (JSONException e) {
            Log.e("JSON Data __SAVE__ Error", "JSONException");
        }
    }

    // ========================================================================
    public static Product createRandom() {
        // The index is the clock plus a random int, taken modulo the number of in-app products;
        // only in-app products can be picked.
        int randomIndex = (int) ((System.currentTimeMillis() + random.nextInt()) % mInApp.size());
        return mInApp.get(randomIndex);
    }

    // ========================================================================
    public static void deleteTemplate(String templateId) {
        // only user templates can be deleted
        if (isTemplateID_UsersOne(templateId)) {
            for (int i = 0; i < mUsers.size(); i++) {
                if (templateId.equals(mUsers.get(i).getID())) {
                    // Items are rescued before the product is removed, so none of them is left
                    // pointing to a deleted ID.
                    rescueDataUsingKillingTemplate(mUsers.get(i));
                    mUsers.remove(i);

                    saveCollection_toAppData();
                    // Only the first product with a matching ID is removed.
                    return;
                }
            }
        }
    }

    // ========================================================================
    private static void rescueDataUsingKillingTemplate(Product template) {
        // Detach the items from the template, keeping its name and photo as their own
        List<SmartItem> allItemsUsingTemplate = NewStorage.findItemsByProduct(template.getID());

        for (SmartItem smartItem : allItemsUsingTemplate) {
            // Clearing the product ID makes each item stand alone, with the template's name and
            // photo set as its own.
            smartItem.setProductId(null);
            smartItem.setCustomName(template.getName());
            smartItem.setCustomPhotoRes(template.getPhotoResource());

            NewStorage.update(smartItem);
        }
    }
}
