/*
 * Keeps one static list of product tags, built from InApp_Tags when the class is first used, and
 * answers questions about it. It turns a tag code into a display name, and it filters products and
 * visible tags against the user's diet and alcohol settings read from SmartListSettingsActivity.
 * Each check reads the settings again through the given Context.
 */
package ch.garmevio.smartlist.data_tags;

import android.content.Context;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.in_app_data.InApp_Tags;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductTagManager {
    /**
     * Filled once during class initialisation, so later changes to InApp_Tags are not picked up
     * while the process runs.
     */
    private static List<ProductTag> mTags = loadTags_from_AppResources();

    private static List<ProductTag> loadTags_from_AppResources() {
        return InApp_Tags.buildTags();
    }

    /**
     * Linear scan that skips tags with a null code and returns the first match's name. It returns
     * null when nothing matches or when the matching tag is hidden.
     */
    public static String codeToUserString(String code) {
        for (ProductTag t: mTags) {
            if (t.tag != null) {
                if (t.tag.equals(code)) {
                    return t.getName(GarmevioApp.getAppContext());
                }
            }

        }
        return null;
    }

    public static List<ProductTag> getAll() {
        // Returns a new list so callers can reorder or remove entries without touching mTags. The
        // ProductTag objects inside are the same instances.
        return new ArrayList<>(mTags);
    }

    //business logic functions
    public static boolean isProductAllowed_by_AppSettings(List<String> tags, Context context) {
        for (String tag : tags) {
            if (SmartListSettingsActivity.getVeganFoodOnly(context)) {
                if (!InApp_Tags.isVegan(tag)) return false;
            }
            if (SmartListSettingsActivity.getVegetarianFoodOnly(context)) {
                if (!InApp_Tags.isVegetarian(tag)) return false;
            }
            if (SmartListSettingsActivity.getHideAlcoholAndTobacco(context)) {
                if (InApp_Tags.isAlcoholOrTobacco(tag)) return false;
            }

            if (SmartListSettingsActivity.getNoPork(context)) {
                if (InApp_Tags.isPork(tag)) return false;
            }
            if (SmartListSettingsActivity.getNoBeef(context)) {
                if (InApp_Tags.isBeef(tag)) return false;
            }
        }
        return true;
    }

    /**
     * Hidden tags are never shown. Only the vegan, vegetarian and alcohol/tobacco settings are
     * applied here; the pork and beef settings are not checked.
     */
    public static boolean isVisualTagAllowed_by_AppSettings(ProductTag productTag, Context context) {
        if (productTag.isHidden())
            return false;

        if (SmartListSettingsActivity.getVeganFoodOnly(context)) {
                if (!productTag.isVegan()) return false;
            }
        if (SmartListSettingsActivity.getVegetarianFoodOnly(context)) {
                if (!productTag.isVegetarian()) return false;
            }
        if (SmartListSettingsActivity.getHideAlcoholAndTobacco(context)) {
                if (productTag.isAlcoholOrTobacco()) return false;
            }
        return true;
    }
}
