/*
 * Lists the three top-level tabs as containers, each with a fixed number used as its container id,
 * a localised name from the application context, and normal and white icons. The tabs serve as
 * roots of container paths: in SmartContainerDescription.getFullPath, TAB_LATER heads date paths
 * and TAB_MORE heads sub-tab paths.
 */
package ch.garmevio.smartlist.data_containers;

import android.content.Context;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;

public enum SmartTab
implements SmartContainer {

    TAB_TODAY,
    TAB_LATER,
    TAB_MORE;

    /**
     * Inverse of encodeAsInt over 1 to 3; any other number, including 0, gives null.
     */
    public static SmartTab fromInt(int val) {
        switch(val) {
            case 1: return TAB_TODAY;
            case 2: return TAB_LATER;
            case 3: return TAB_MORE;
            default: return null;
        }
    }

    /**
     * Must stay matched with fromInt, since a description of type CONTAINER_TYPE_TAB is turned
     * back into a tab through it.
     */
    private int encodeAsInt() {
        switch(this) {
            case TAB_TODAY: return 1;
            case TAB_LATER: return 2;
            case TAB_MORE: return 3;
            default: return 0;
        }
    }

    @Override
    public int getThisAsContainerId() {
        return encodeAsInt();
    }

    @Override
    public String getName() {
        // Null when the application context is unavailable; getShortName returns the same value.
        Context context = GarmevioApp.getAppContext();
        if(context != null) {
            switch(this) {
                case TAB_TODAY:
                    return context.getString(R.string.smart_tab_today);
                case TAB_LATER:
                    return context.getString(R.string.smart_tab_later);
                case TAB_MORE:
                    return context.getString(R.string.smart_tab_more);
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
            case TAB_TODAY:
                return R.drawable.container_tab_current;
            case TAB_LATER:
                return R.drawable.container_tab_planned;
            case TAB_MORE:
                return R.drawable.container_tab_more;
            default:
                return 0;
        }
    }

    @Override
    public int getIconForMenu() {
        switch(this) {
            case TAB_TODAY:
                return R.drawable.container_white_tab_current;
            case TAB_LATER:
                return R.drawable.container_white_tab_planned;
            case TAB_MORE:
                return R.drawable.container_white_tab_more;
            default:
                return 0;
        }
    }

    @Override
    public int getThisAsContainerType() {
        return CONTAINER_TYPE_TAB;
    }
}
