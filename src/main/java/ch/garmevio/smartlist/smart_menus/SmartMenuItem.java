package ch.garmevio.smartlist.smart_menus;

import android.content.Context;

/**
 * One entry of a SmartMenuAdapter menu: an icon (0 for none), a text and its colour.
 */
public interface SmartMenuItem
{
    int getIcon();

    String getText(Context context);

    int getTextColor(Context context);

    /**
     * The value handed back when the entry is clicked. The enums here return themselves.
     */
    Object getOperation();
}
