/*
 * Defines the fixed set of product tag identifiers, builds the tag list in display order, and
 * answers yes/no questions about a single tag name. buildTags puts the visible tags first, each
 * paired with a key of the form "tag_name_<id>", and then appends the hidden tags, which are
 * marked with ProductTag.HIDDEN_TAG instead of a key. The static checks compare one tag name
 * against these same constants, so a tag only counts in a check if its string matches exactly.
 */
package ch.garmevio.smartlist.in_app_data;

import ch.garmevio.smartlist.data_tags.ProductTag;

import java.util.ArrayList;
import java.util.List;

public class InApp_Tags {

    /**
     * These strings are both the identifiers handed to ProductTag in buildTags and the values the
     * checks below compare against, so changing one value changes both at once.
     */
    static final String TAG_BREAD = "bread";
    static final String TAG_BAKERY = "bakery";
    static final String TAG_VEGETABLES = "vegetables";
    static final String TAG_FRUITS = "fruits";
    static final String TAG_SPICES = "spices";
    static final String TAG_MEAT = "meat";
    static final String TAG_MILK = "milk";
    static final String TAG_DAIRY = "dairy";
    static final String TAG_CEREALS = "cereals";
    static final String TAG_NUTS = "nuts";
    static final String TAG_CANNING = "canning";
    static final String TAG_FROZEN = "frozen";
    static final String TAG_FISH = "fish";
    static final String TAG_SPAGHETTI = "spaghetti";
    static final String TAG_PASTA = "pasta";
    static final String TAG_SWEETS = "sweets";
    static final String TAG_DRINKS = "drinks";
    static final String TAG_ALCOHOL = "alcohol";
    static final String TAG_SAUCES = "sauces";
    static final String TAG_SEAFOOD = "seafood";
    static final String TAG_CONFECTIONS = "confections";
    static final String TAG_HOUSE_CLEANING_AND_LAUNDRY = "house_cleaning_and_laundry";
    static final String TAG_HYGIENE_AND_COSMETICS = "hygiene_and_cosmetics";

    // hidden tags:
    static final String TAG_HIDDEN_TOBACCO = "tobacco";
    /**
     * Hidden tags are used by the checks below but receive no display-name key in buildTags.
     */
    static final String TAG_HIDDEN_NON_VEGETARIAN = "non_vegetarian";
    static final String TAG_HIDDEN_PORK = "pork";
    static final String TAG_HIDDEN_BEEF = "beef";




    /**
     * Returns a new list on every call: 23 visible tags followed by 4 hidden ones, 27 in total, so
     * callers may modify the result without affecting later calls.
     */
    public static List<ProductTag> buildTags() {
        // the order of this list is the order in which the tags are displayed

        List<ProductTag> list = new ArrayList<>();
        list.add(new ProductTag(TAG_BREAD, "tag_name_bread"));
        list.add(new ProductTag(TAG_BAKERY, "tag_name_bakery"));
        list.add(new ProductTag(TAG_CONFECTIONS, "tag_name_confections"));
        list.add(new ProductTag(TAG_SWEETS, "tag_name_sweets"));
        list.add(new ProductTag(TAG_DRINKS, "tag_name_drinks"));
        list.add(new ProductTag(TAG_FROZEN, "tag_name_frozen"));
        list.add(new ProductTag(TAG_VEGETABLES, "tag_name_vegetables"));
        list.add(new ProductTag(TAG_FRUITS, "tag_name_fruits"));
        list.add(new ProductTag(TAG_NUTS, "tag_name_nuts"));
        list.add(new ProductTag(TAG_CEREALS, "tag_name_cereals"));
        list.add(new ProductTag(TAG_SPAGHETTI, "tag_name_spaghetti"));
        list.add(new ProductTag(TAG_PASTA, "tag_name_pasta"));
        list.add(new ProductTag(TAG_CANNING, "tag_name_canning"));
        list.add(new ProductTag(TAG_MEAT, "tag_name_meat"));
        list.add(new ProductTag(TAG_FISH, "tag_name_fish"));
        list.add(new ProductTag(TAG_SEAFOOD, "tag_name_seafood"));
        list.add(new ProductTag(TAG_MILK, "tag_name_milk"));
        list.add(new ProductTag(TAG_DAIRY, "tag_name_dairy"));
        list.add(new ProductTag(TAG_SPICES, "tag_name_spices"));
        list.add(new ProductTag(TAG_SAUCES, "tag_name_sauces"));
        list.add(new ProductTag(TAG_ALCOHOL, "tag_name_alcohol"));
        list.add(new ProductTag(TAG_HYGIENE_AND_COSMETICS, "tag_name_hygiene_and_cosmetics"));
        list.add(new ProductTag(TAG_HOUSE_CLEANING_AND_LAUNDRY, "tag_name_house_cleaning_and_laundry"));



        // The hidden tags go after all visible ones and take ProductTag.HIDDEN_TAG in place of a
        // "tag_name_" key.
        list.add(new ProductTag(TAG_HIDDEN_TOBACCO, ProductTag.HIDDEN_TAG));
        list.add(new ProductTag(TAG_HIDDEN_NON_VEGETARIAN, ProductTag.HIDDEN_TAG));
        list.add(new ProductTag(TAG_HIDDEN_PORK, ProductTag.HIDDEN_TAG));
        list.add(new ProductTag(TAG_HIDDEN_BEEF, ProductTag.HIDDEN_TAG));


        return list;
    }




    /**
     * True only for exactly "alcohol" or "tobacco". Because the constant is the receiver of
     * equals, a null tagName gives false rather than throwing.
     */
    public static boolean isAlcoholOrTobacco(final String tagName) {
        if (TAG_ALCOHOL.equals(tagName)
            || TAG_HIDDEN_TOBACCO.equals(tagName)) {
            return true;
        } else {
            return false;
        }
    }



    /****************** VEGAN CHECK *****************/
    public static boolean isVegan(final String tagName) {
        // Any match here means the tag is not vegan; every other name, including null or an
        // unknown tag, yields true. For example, isVegan("milk") is false while
        // isVegetarian("milk") is true, because milk and dairy appear only in this list.
        if (TAG_MEAT.equals(tagName)
            || TAG_FISH.equals(tagName)
            || TAG_MILK.equals(tagName)
            || TAG_DAIRY.equals(tagName)
            || TAG_HIDDEN_NON_VEGETARIAN.equals(tagName)
            || TAG_SEAFOOD.equals(tagName)) {
            return false;
        } else {
            return true;
        }
    }


    /****************** VEGETARIAN CHECK *****************/
    public static boolean isVegetarian(final String tagName) {
        // This is the vegan list without milk and dairy. Any tag not listed, including null, is
        // treated as vegetarian.
        if (TAG_MEAT.equals(tagName)
            || TAG_FISH.equals(tagName)
            || TAG_HIDDEN_NON_VEGETARIAN.equals(tagName)
            || TAG_SEAFOOD.equals(tagName)) {
            return false;
        } else {
            return true;
        }
    }


    /****************** PORK CHECK *****************/
    public static boolean isPork(final String tagName) {
        // Matches only the hidden "pork" tag. A null name gives false.
        if (TAG_HIDDEN_PORK.equals(tagName)) {
            return true;
        } else {
            return false;
        }
    }


    /****************** BEEF CHECK *****************/
    public static boolean isBeef(final String tagName) {
        // Matches only the hidden "beef" tag. A null name gives false.
        if (TAG_HIDDEN_BEEF.equals(tagName)) {
            return true;
        } else {
            return false;
        }
    }

}
