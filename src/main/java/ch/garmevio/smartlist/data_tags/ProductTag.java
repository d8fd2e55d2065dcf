/*
 * Pairs a tag code with the name of a string resource that is looked up by identifier at runtime.
 * A null resource name marks the tag as hidden, and the dietary and alcohol checks pass the code
 * to InApp_Tags.
 */
package ch.garmevio.smartlist.data_tags;

import android.content.Context;

import ch.garmevio.smartlist.in_app_data.InApp_Tags;

public class ProductTag {
    public String tag;
    public String nameStringResource;

    /**
     * Because this is null, passing it as nameStringResource makes isHidden return true and
     * getName return null.
     */
    public static final String HIDDEN_TAG = null;

    public ProductTag(String tag, String nameStringResource) {
        this.tag = tag;
        this.nameStringResource=nameStringResource;
    }

    public String getName(Context context) {
        if (nameStringResource!=null)
            return context.getString(context.getResources().getIdentifier(nameStringResource,"string",context.getPackageName()));
        else
            return null;
    }

    public boolean isHidden() { return nameStringResource==null; }

    public boolean isAlcoholOrTobacco() { return InApp_Tags.isAlcoholOrTobacco(tag); }
    public boolean isVegan() { return InApp_Tags.isVegan(tag); }
    public boolean isVegetarian() { return InApp_Tags.isVegetarian(tag); }
    public boolean isPork() { return InApp_Tags.isPork(tag); }
    public boolean isBeef() { return InApp_Tags.isBeef(tag); }
}
