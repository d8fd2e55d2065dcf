/*
 * Dialog with one button per color theme, each showing the theme's swatch and label; the current
 * theme's label is white and the others are gray. Clicking a theme button stores that theme at
 * once through setColorTheme, which posts ThemeChangedEvent, and leaves the dialog open; the Ok
 * button only dismisses.
 */
package ch.garmevio.smartlist.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;

public class ThemeSelectorDialog extends DialogFragment
{
    public static void launch(FragmentActivity activity)
    {
        new ThemeSelectorDialog().show(activity.getSupportFragmentManager(), null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_theme_selector_dialog, container, false);

        // no dimming behind the dialog; use a translucent black background instead
        if (getDialog() != null)
            if (getDialog().getWindow() != null)
            {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                Drawable d = new ColorDrawable(Color.BLACK);
                // Alpha 200 out of 255 makes the black background about 78 percent opaque.
                d.setAlpha(200);
                getDialog().getWindow().setBackgroundDrawable(d);
            }

        Button button_newRed = rootView.findViewById(R.id.mRed);
        Button button_newBlue = rootView.findViewById(R.id.mBlue);
        Button button_newGreen = rootView.findViewById(R.id.mGreen);
        Button button_newGray = rootView.findViewById(R.id.mGray);

        // Ok
        Button button_Ok = rootView.findViewById(R.id.mOk);
        button_Ok.setOnClickListener(v ->
        {
            dismiss();
        });

        // getContext can be null when the fragment is not attached. In that case the theme buttons
        // keep their layout defaults and get no click listeners.
        Context context = getContext();
        if (context != null)
        {
            AppColorTheme appColorTheme = SmartListSettingsActivity.getColorTheme(context);

            configButton(context, button_newRed, AppColorTheme.RED, appColorTheme);
            configButton(context, button_newBlue, AppColorTheme.BLUE, appColorTheme);
            configButton(context, button_newGreen, AppColorTheme.GREEN, appColorTheme);
            configButton(context, button_newGray, AppColorTheme.GRAY, appColorTheme);
        }
        return rootView;
    }

    private void configButton(Context context, Button button, AppColorTheme buttonColor, AppColorTheme appColorTheme)
    {
        // setCompoundDrawables uses the drawable's own bounds, which getDrawable sets to a square;
        // the swatch goes on the left side of the button.
        button.setCompoundDrawables(buttonColor.getDrawable(context), null, null, null);

        button.setText(buttonColor.getText(context));
        // The text colors are computed once, from the theme read when the view was created.
        button.setTextColor(buttonColor == appColorTheme ? Color.WHITE : Color.GRAY);
        // Stores the theme through the application context from GarmevioApp rather than through
        // the dialog's context.
        button.setOnClickListener(v -> SmartListSettingsActivity.setColorTheme(GarmevioApp.getAppContext(), buttonColor));
    }
}
