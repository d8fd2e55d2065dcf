/*
 * Models one product template that a shopping item can refer to, either built into the app or
 * created by the user and stored as JSON. A product shows either a localized name looked up from a
 * string resource name or a user-typed custom name, and the setters keep only one of the two set.
 * Tags are always held in a private list copy, so callers never share the list. toJson and
 * fromJson round-trip every field, and the generic default unit is turned into a concrete unit
 * only when asked, using the current measurement-system setting.
 */
package ch.garmevio.smartlist.data_products;

import android.content.Context;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_item_properties.editors.UnitOfDoubleQuantity;
import ch.garmevio.smartlist.in_app_data.DefaultUnitGeneric;
import ch.garmevio.smartlist.photos.SmartPhoto;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;
import ch.garmevio.smartlist.tools.JsonTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    /**
     * Unique key used by ProductManager lookups; IDs of user products start with the user prefix.
     */
    private String mID;
    /**
     * Name of a string resource, resolved per language in getName; null whenever a custom name is
     * set.
     */
    private String mNameResource;
    private String mCustomName;
    private String mPhotoResource;
    /**
     * Never null after construction; every path that sets it falls back to an empty list.
     */
    private List<String> mTags;
    private DefaultUnitGeneric mDefaultUnitGeneric;

    public Product(String id) {
        this.mID = id;
        this.mTags = new ArrayList<>();
    }

    /**
     * Copies all fields from product but takes a new ID; the tag list is copied, so later tag
     * changes on either product do not affect the other.
     */
    public Product(Product product, String id) {
        this.mID = id;
        this.mNameResource = product.mNameResource;
        this.mCustomName = product.mCustomName;
        this.mPhotoResource = product.mPhotoResource;
        this.mTags = product.mTags != null ? new ArrayList<String>(product.mTags) : new ArrayList<String>();
        this.mDefaultUnitGeneric = product.mDefaultUnitGeneric;
    }

    // This constructor is used for In-App templates - read from the code
    // ------------------------------------------------------------------------
    public Product(String id, String nameResource, String photoResource, String[] tags, DefaultUnitGeneric defaultUnit) {
        // Arrays.asList only wraps the array, but the delegate constructor copies it into its own
        // ArrayList.
        this(id, nameResource, photoResource, null, Arrays.asList(tags), defaultUnit);
    }

    // This constructor is used for USER templates - read from JSON
    // ------------------------------------------------------------------------
    /*package*/ Product(String id, String nameResource, String photoResource, String customName, List<String> tags, DefaultUnitGeneric defaultUnit) {
        mID = id;
        mNameResource = nameResource;
        mPhotoResource = photoResource;
        mCustomName = customName;
        // A null tags list becomes an empty list, so getTags never has to check for null.
        mTags = tags != null ? new ArrayList<>(tags) : new ArrayList<String>();
        mDefaultUnitGeneric = defaultUnit;
    }

    // public methods
    // ========================================================================

    // access methods
    // ------------------------------------------------------------------------
    public String getID() {
        return mID;
    }

    public String getPhotoResource() {
        return mPhotoResource;
    }

    public String getNameResource() {
        return mNameResource;
    }

    public void setPhotoResource(String photoResource) {
        this.mPhotoResource = photoResource;
    }

    public void setNameResource(String nameResource) {
        mNameResource = nameResource;
        // Clearing the custom name is required because getName prefers it; leaving it set would
        // hide the new resource name.
        mCustomName = null;
    }

    public void setCustomName(String customName) {
        mNameResource = null;
        mCustomName = customName;
    }

    public void setCustomName(String name1, String name2) {
        // The two parts are joined by SmartItem into one stored name; getNameAsArray2 splits it
        // back the same way.
        this.setCustomName(SmartItem.uniteTwoParts_to_OneName(name1, name2));
    }

    public SmartPhoto getPhoto() {
        return SmartPhoto.createInstanceForProduct(mPhotoResource);
    }

    public String getName() {
        // A custom name always wins; the resource name is only used when no custom name is set.
        if (mCustomName != null) {
            // product has a custom name
            return mCustomName;
        } else {
            // Resolving the name must be indirect because different languages
            // have different names for the same productID.
            // =================================================
            try {
                Context context = GarmevioApp.getAppContext();
                // getIdentifier looks the resource up by its name at run time; an unknown or null
                // name makes the lookup or getString throw, and the catch turns that into a null
                // name.
                return context.getResources().getString(context.getResources().getIdentifier(mNameResource, "string", context.getPackageName()));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public String[] getNameAsArray2() {
        return SmartItem.splitName_to_TwoParts(this.getName());
    }

    public List<String> getTags() {
        // Returns a copy, so changing the returned list never changes this product's tags.
        return new ArrayList<>(mTags);
    }

    /*package*/ void setTags(List<String> tags) {
        mTags = tags != null ? new ArrayList<String>(tags) : new ArrayList<String>();
    }

    // to / from JSON
    // ------------------------------------------------------------------------
    public static Product fromJson(JSONObject jsonObject) {

        try {
            // Each missing key becomes null, so partial JSON still produces a product; only a
            // JSONException from a malformed value yields null.
            return new Product(
                    jsonObject.has("mID") ? jsonObject.getString("mID") : null,
                    jsonObject.has("mNameResource") ? jsonObject.getString("mNameResource") : null,
                    jsonObject.has("mPhotoResource") ? jsonObject.getString("mPhotoResource") : null,
                    jsonObject.has("mCustomName") ? jsonObject.getString("mCustomName") : null,
                    JsonTools.getStringArray(jsonObject, "mTags"),
                    DefaultUnitGeneric.fromString(jsonObject.has("mDefaultUnitGeneric") ? jsonObject.getString("mDefaultUnitGeneric") : null));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("mID", mID);
            jsonObject.put("mNameResource", mNameResource);
            jsonObject.put("mPhotoResource", mPhotoResource);
            // A null value passed to put removes the key in org.json, so null fields are simply
            // absent and fromJson reads them back as null.
            jsonObject.put("mCustomName", mCustomName);

            JsonTools.putStringArray(jsonObject, "mTags", mTags);

            jsonObject.put("mDefaultUnitGeneric", DefaultUnitGeneric.toString(mDefaultUnitGeneric));

            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     *
     * @return Null if no default unit specified
     */
    public UnitOfDoubleQuantity getDefaultUnit() {
        // Read on each call, so a change of the measurement setting takes effect without
        // rebuilding products.
        SmartListSettingsActivity.MeasurementSystem measurementSystem = SmartListSettingsActivity.getMeasurementSystem(GarmevioApp.getAppContext());
        boolean useInternational = measurementSystem == SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL;

        // Example: WEIGHT gives kilograms when the setting is INTERNATIONAL and pounds otherwise;
        // VOLUME gives liters or gallons the same way; any other value, including null, gives
        // null.
        if (mDefaultUnitGeneric == DefaultUnitGeneric.WEIGHT) {
            return useInternational
                    ? UnitOfDoubleQuantity.WEIGHT_KILOGRAM
                    : UnitOfDoubleQuantity.WEIGHT_POUND;
        } else if (mDefaultUnitGeneric == DefaultUnitGeneric.VOLUME) {
            return useInternational
                    ? UnitOfDoubleQuantity.VOLUME_LITER
                    : UnitOfDoubleQuantity.VOLUME_GALLON;
        } else {
            return null;
        }
    }
}
