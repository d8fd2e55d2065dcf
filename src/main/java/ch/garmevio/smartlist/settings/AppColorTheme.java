/*
 * Maps each of the four color themes to a stored preference string, a style resource, a color
 * resource and a display label, and builds square color swatches from that color.
 * fromSettingsString and toSettingString use the same four internal strings, so a stored value
 * turns back into the same constant. SmartListSettingsActivity stores and reads the theme through
 * these two methods, and its screens show the swatches and labels.
 */
package ch.garmevio.smartlist.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;

public enum AppColorTheme
{
    RED,
    BLUE,
    GREEN,
    GRAY;

    /**
     * Fallback used by fromSettingsString when nothing is stored or the stored string matches no
     * theme.
     */
    private static AppColorTheme DEFAULT = BLUE;

    /**
     * Compares the value with the localized internal strings one after another. A null or
     * unrecognized value yields DEFAULT, which is BLUE, so a caller gets a constant and not null.
     */
    public static AppColorTheme fromSettingsString(String settingString, Context context)
    {
        if (settingString == null)
            return DEFAULT;
        else if (settingString.equals(context.getString(R.string.internal_color_theme_red)))
            return RED;
        else if (settingString.equals(context.getString(R.string.internal_color_theme_blue)))
            return BLUE;
        else if (settingString.equals(context.getString(R.string.internal_color_theme_green)))
            return GREEN;
        else if (settingString.equals(context.getString(R.string.internal_color_theme_gray)))
            return GRAY;
        else
            return DEFAULT;
    }

    public String toSettingString(Context context)
    {
        switch (this)
        {
            case RED:   return context.getString(R.string.internal_color_theme_red);
            case BLUE:  return context.getString(R.string.internal_color_theme_blue);
            case GREEN: return context.getString(R.string.internal_color_theme_green);
            case GRAY:  return context.getString(R.string.internal_color_theme_gray);
        }

        // The switch covers all four constants, so this fallback is not reached; the compiler
        // still needs a return after a switch on an enum.
        return "";
    }

    public int getId()
    {
        switch (this)
        {
            case RED:   return R.style.AppThemeRed;
            case BLUE:  return R.style.AppThemeBlue;
            case GREEN: return R.style.AppThemeGreen;
            case GRAY:  return R.style.AppThemeGray;
        }

        return 0;
    }

    private int getColorResId()
    {
        switch (this)
        {
            case RED:   return R.color.app_design_red;
            case BLUE:  return R.color.app_design_blue;
            case GREEN: return R.color.app_design_green;
            case GRAY:  return R.color.app_design_gray;
        }

        return 0;
    }

    public Drawable getDrawable(Context context)
    {
        Drawable d = new ColorDrawable(context.getResources().getColor(getColorResId()));
        int size = (int) Tools.dpToPx(context, 25f);
        // setCompoundDrawables draws with the drawable's own bounds, and a ColorDrawable has no
        // intrinsic size. Without these bounds the swatch would have zero size.
        d.setBounds(0,0, size, size);
        return d;
    }

    public Drawable getBitmapDrawableForPreferenceIcon(Context context)
    {
        // Paints the color into a bitmap so the returned drawable has an intrinsic size of size by
        // size pixels, which a bare ColorDrawable lacks. The int cast truncates the float from
        // Tools.dpToPx.
        int size = (int) Tools.dpToPx(context, 25f);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(getColorResId()));

        Rect rect = new Rect(0, 0, size, size);
        canvas.drawRect(rect, paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Returns the label the user sees, while toSettingString returns the internal value that gets
     * stored.
     */
    public String getText(Context context)
    {
        switch (this)
        {
            case RED:   return context.getString(R.string.color_theme_red);
            case BLUE:  return context.getString(R.string.color_theme_blue);
            case GREEN: return context.getString(R.string.color_theme_green);
            case GRAY:  return context.getString(R.string.color_theme_gray);
        }

        return "";
    }
}
