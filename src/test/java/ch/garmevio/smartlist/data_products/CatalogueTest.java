package ch.garmevio.smartlist.data_products;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.TestWait;
import ch.garmevio.smartlist.data_tags.ProductTag;
import ch.garmevio.smartlist.data_tags.ProductTagManager;
import ch.garmevio.smartlist.in_app_data.DefaultUnitGeneric;
import ch.garmevio.smartlist.photos.SmartPhoto;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Ids of the built-in products that the current settings let through. */
    private static Set<String> shownBuiltIns() {
        Set<String> ids = new HashSet<>();
        for (Product p : ProductManager.getAllProducts(false))
            if (!ProductManager.isTemplateID_UsersOne(p.getID())) ids.add(p.getID());
        return ids;
    }

    @Test
    public void builtInProductsHaveNamesAndPhotosAndTheSettingsFilterThem() throws Exception {
        // the defaults from the locale are written in the background at start: let them land first
        TestWait.until(() -> PreferenceManager.getDefaultSharedPreferences(context).getString("key_measurement_system", null) != null);
        SmartListSettingsActivity.setNoPork(context, false);
        SmartListSettingsActivity.setNoBeef(context, false);
        List<Product> all = ProductManager.getAllProducts(false);
        assertEquals(147, shownBuiltIns().size());
        Set<Integer> photos = new HashSet<>();
        for (Product p : all) {
            assertNotNull(p.getID(), p.getName());
            ImageView view = new ImageView(context);
            p.getPhoto().setImageAsync(view, SmartPhoto.SmartPhotoSize.ICON);
            photos.add(shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        assertFalse(photos.contains(R.drawable.item_icon_generic_1));
        assertEquals(147, photos.size());
        assertEquals("Onions", ProductManager.findProductByID("onions").getName());

        SmartListSettingsActivity.setVeganFoodOnly(context, true);
        assertEquals(147 - 43, shownBuiltIns().size());
        assertFalse(shownBuiltIns().contains("milk"));
        SmartListSettingsActivity.setVeganFoodOnly(context, false);
        SmartListSettingsActivity.setVegetarianFoodOnly(context, true);
        assertEquals(147 - 35, shownBuiltIns().size());
        assertTrue(shownBuiltIns().contains("milk"));
        assertFalse(shownBuiltIns().contains("eggs"));
        SmartListSettingsActivity.setVegetarianFoodOnly(context, false);
        SmartListSettingsActivity.setHideAlcoholAndTobacco(context, true);
        assertEquals(147 - 6, shownBuiltIns().size());
        assertFalse(shownBuiltIns().contains("cigarettes"));
        SmartListSettingsActivity.setHideAlcoholAndTobacco(context, false);
        SmartListSettingsActivity.setNoPork(context, true);
        assertEquals(147 - 3, shownBuiltIns().size());
        SmartListSettingsActivity.setNoPork(context, false);
        SmartListSettingsActivity.setNoBeef(context, true);
        assertFalse(shownBuiltIns().contains("veal"));
        assertEquals(147 - 2, shownBuiltIns().size());
    }

    @Test
    public void visibleTagsHaveNamesAndOnlyDietSettingsHideThem() {
        int visible = 0;
        for (ProductTag tag : ProductTagManager.getAll()) {
            if (tag.isHidden()) continue;
            visible++;
            assertNotNull(tag.getName(context));
        }
        assertEquals(23, visible);
        assertEquals("Fruits", ProductTagManager.codeToUserString("fruits"));
        assertNull(ProductTagManager.codeToUserString("pork"));

        ProductTag meat = ProductTagManager.getAll().get(13);
        ProductTag milk = ProductTagManager.getAll().get(16);
        SmartListSettingsActivity.setNoPork(context, true);
        assertTrue(ProductTagManager.isVisualTagAllowed_by_AppSettings(meat, context));
        assertFalse(ProductTagManager.isProductAllowed_by_AppSettings(Arrays.asList("meat", "pork"), context));
        SmartListSettingsActivity.setVegetarianFoodOnly(context, true);
        assertFalse(ProductTagManager.isVisualTagAllowed_by_AppSettings(meat, context));
        assertTrue(ProductTagManager.isVisualTagAllowed_by_AppSettings(milk, context));
        SmartListSettingsActivity.setVeganFoodOnly(context, true);
        assertFalse(ProductTagManager.isVisualTagAllowed_by_AppSettings(milk, context));
        assertTrue(ProductTagManager.isProductAllowed_by_AppSettings(Arrays.asList(), context));
    }

    @Test
    public void userTemplatesAreSavedToAndReadBackFromUsersJson() throws Exception {
        Product apples = ProductManager.findProductByID("apples");
        Product mine = ProductManager.saveModified_createNewID(apples, "Apples", "from the market", null);
        assertTrue(ProductManager.isTemplateID_UsersOne(mine.getID()));
        assertTrue(ProductManager.getAllProducts(false).contains(mine));
        assertEquals(Arrays.asList("fruits"), mine.getTags());
        assertNotNull(Tools.readStringFromLocalFile(new File(context.getFilesDir(), "users.json")));

        Method load = ProductManager.class.getDeclaredMethod("loadCollection_fromAppData");
        load.setAccessible(true);
        Product back = null;
        for (Product p : (List<Product>) load.invoke(null))
            if (p.getID().equals(mine.getID())) back = p;
        assertEquals("Apples\nfrom the market", back.getName());
        assertEquals("product_photo_apples", back.getPhotoResource());
        assertEquals(Arrays.asList("fruits"), back.getTags());
        assertEquals(apples.getDefaultUnit(), back.getDefaultUnit());
    }

    @Test
    public void productJsonRoundTrip() throws Exception {
        Product p = new Product("user_product_1", null, "product_photo_tea", "Tea\ngreen", Arrays.asList("drinks", "x"), DefaultUnitGeneric.VOLUME);
        Product back = Product.fromJson(new JSONObject(p.toJson().toString()));
        assertEquals(p.toJson().toString(), back.toJson().toString());
        assertEquals(Arrays.asList("drinks", "x"), back.getTags());
        // missing keys give nulls and no tags
        Product bare = Product.fromJson(new JSONObject("{\"mID\":\"user_product_2\"}"));
        assertNull(bare.getPhotoResource());
        assertTrue(bare.getTags().isEmpty());
        assertNull(bare.getDefaultUnit());
    }
}
