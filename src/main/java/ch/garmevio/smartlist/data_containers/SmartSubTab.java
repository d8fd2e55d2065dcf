/*
 * Lists the two sub-tabs as containers, each with a fixed number used as its container id, a
 * localised name and label read through the application context, and normal and white menu icons.
 * fromInt and encodeAsInt are inverses over 1 and 2. That pairing lets SmartContainerDescription
 * rebuild a sub-tab from its id, placing it under TAB_MORE.
 */
package ch.garmevio.smartlist.data_containers;

import android.content.Context;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;

public enum SmartSubTab
implements SmartContainer {

    SUB_TAB_LONG_LIVING,
    SUB_TAB_TEMPLATES;

    /**
     * Any other number, including 0, gives null.
     */
    public static SmartSubTab fromInt(int val) {
        switch(val) {
            case 1:
                return SUB_TAB_LONG_LIVING;
            case 2:
                return SUB_TAB_TEMPLATES;
            default:
                return null;
        }
    }

    /**
     * Must stay matched with fromInt, or a description built from one sub-tab resolves to the
     * other or to null in getFullPath.
     */
    private int encodeAsInt() {
        switch(this) {
            case SUB_TAB_LONG_LIVING:
                return 1;
            case SUB_TAB_TEMPLATES:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public String getName() {
        // Null when GarmevioApp has no context to read strings from; getShortName returns the same
        // value.
        Context context = GarmevioApp.getAppContext();
        if(context != null) {
            switch(this) {
                case SUB_TAB_LONG_LIVING:
                    return context.getString(R.string.sub_tab_long_living);
                case SUB_TAB_TEMPLATES:
                    return context.getString(R.string.sub_tab_templates);
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getShortName() {
        return getName();
    }

    @Override
    public int getIcon() {
        switch(this) {
            case SUB_TAB_LONG_LIVING:
                return R.drawable.container_sub_tab_long_tasks;
            case SUB_TAB_TEMPLATES:
                return R.drawable.container_sub_tab_templates;
            default:
                return 0;
        }
    }

    @Override
    public int getIconForMenu() {
        switch(this) {
            case SUB_TAB_LONG_LIVING:
                return R.drawable.container_white_sub_tab_long_tasks;
            case SUB_TAB_TEMPLATES:
                return R.drawable.container_white_sub_tab_templates;
            default:
                return 0;
        }
    }

    /**
     * A separate label string from getName, read the same way and null under the same condition.
     */
    public String getLabel() {
        Context context = GarmevioApp.getAppContext();
        if(context != null) {
            switch(this) {
                case SUB_TAB_LONG_LIVING:
                    return context.getString(R.string.sub_tab_long_living_label);
                case SUB_TAB_TEMPLATES:
                    return context.getString(R.string.sub_tab_templates_label);
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getThisAsContainerType() {
        return CONTAINER_TYPE_SUB_TAB;
    }

    @Override
    public int getThisAsContainerId() {
        return encodeAsInt();
    }

    public boolean isForTemplates() {
        return this == SUB_TAB_TEMPLATES;
    }
}
