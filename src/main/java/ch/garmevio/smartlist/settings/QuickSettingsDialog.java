/*
 * Dialog for picking one of three food modes and the alcohol-and-tobacco filter, which it stores
 * through SmartListSettingsActivity. The three mode buttons work as a radio group: each button's
 * view tag holds a Boolean, exactly one is true after any click, and the background colors are
 * redrawn from the tags. Save writes both food flags and the checkbox, then dismisses; Skip
 * dismisses without writing anything.
 */
package ch.garmevio.smartlist.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingsDialog extends DialogFragment
{
    private Button vegan;
    private Button vegetarian;
    private Button allTheFood;
    private CheckBox hideAlcoholAndTobacco;
    private Button buttonSkip;
    private Button buttonSave;

    /**
     * Order matters here. All tags are cleared before the clicked button is marked, which keeps
     * exactly one mode selected, and the colors are redrawn only after the tags have changed.
     */
    private View.OnClickListener modeClickListener = view -> {
        resetButtonTags();
        view.setTag(true);
        showButtonStates();
    };

    public static void launch(FragmentActivity activity)
    {
        new QuickSettingsDialog().show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_fragment_quick_settings, container, false);

        findViews(view);

        vegan.setOnClickListener(modeClickListener);
        vegetarian.setOnClickListener(modeClickListener);
        allTheFood.setOnClickListener(modeClickListener);

        buttonSkip.setOnClickListener(view1 -> dismiss());

        buttonSave.setOnClickListener(view1 -> {
            saveSettings();

            dismiss();
        });

        // The mode starts at allTheFood rather than from the stored flags, while the checkbox
        // starts from the stored value; both are set again each time the view is created.
        resetButtonTags();
        allTheFood.setTag(true);
        showButtonStates();

        hideAlcoholAndTobacco.setChecked(SmartListSettingsActivity.getHideAlcoholAndTobacco(getActivity()));

        return view;
    }

    private void findViews(View rootView)
    {
        vegan = rootView.findViewById(R.id.vegan);
        vegetarian = rootView.findViewById(R.id.vegetarian);
        allTheFood = rootView.findViewById(R.id.allTheFood);
        hideAlcoholAndTobacco = rootView.findViewById(R.id.hideAlcoholAndTobacco);

        buttonSkip = rootView.findViewById(R.id.buttonSkip);
        buttonSave = rootView.findViewById(R.id.buttonSave);
    }

    /**
     * Vegan is checked before vegetarian, and each branch writes both flags, so at most one of
     * them is stored as true; choosing allTheFood clears both.
     */
    private void saveSettings()
    {
        if (getButtonState(vegan))
        {
            SmartListSettingsActivity.setVeganFoodOnly(getActivity(), true);
            SmartListSettingsActivity.setVegetarianFoodOnly(getActivity(), false);
        }
        else if (getButtonState(vegetarian))
        {
            SmartListSettingsActivity.setVeganFoodOnly(getActivity(), false);
            SmartListSettingsActivity.setVegetarianFoodOnly(getActivity(), true);
        }
        else
        {
            SmartListSettingsActivity.setVeganFoodOnly(getActivity(), false);
            SmartListSettingsActivity.setVegetarianFoodOnly(getActivity(), false);
        }

        SmartListSettingsActivity.setHideAlcoholAndTobacco(getActivity(), hideAlcoholAndTobacco.isChecked());
    }

    private void resetButtonTags()
    {
        vegan.setTag(false);
        vegetarian.setTag(false);
        allTheFood.setTag(false);
    }

    private void showButtonStates()
    {
        List<Button> buttons = new ArrayList<>();
        buttons.add(vegan);
        buttons.add(vegetarian);
        buttons.add(allTheFood);

        for (Button b : buttons)
        {
            // Selected buttons get the first color and all others the second, so the highlight
            // follows the tags.
            if (getButtonState(b))
                b.setBackgroundColor(0xFF76FA8B);
            else
                b.setBackgroundColor(0xFFDDDDDD);
        }
    }

    private boolean getButtonState(Button button)
    {
        // A tag that is missing or not a Boolean counts as unselected.
        Object tag = button.getTag();

        return tag  instanceof Boolean && (boolean) tag;
    }
}
