/*
 * A dialog fragment around a NumberPicker whose range and start value come from the setters, which
 * must run before the dialog is created. OK reports the choice through the listener, and Cancel
 * closes without reporting.
 */
package ch.garmevio.smartlist.edit_item_properties.sub_components;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ch.garmevio.smartlist.R;

/**
 * Picks a whole number in [min, max]; OK reports it to the listener, Cancel does nothing.
 */
public class NumberPickerDialog extends DialogFragment
{
    private int mMinValue;
    private int mMaxValue;
    private int mInitValue;
    private NumberPicker.OnValueChangeListener mListener;

    public NumberPickerDialog()
    {
    }

    public void setMinValue(int minValue)
    {
        mMinValue = minValue;
    }

    public void setMaxValue(int maxValue)
    {
        mMaxValue = maxValue;
    }

    public void setInitValue(int initValue)
    {
        mInitValue = initValue;
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final NumberPicker picker = new NumberPicker(requireContext());
        // The range is set before the value, so setValue is judged against the final bounds.
        picker.setMinValue(mMinValue);
        picker.setMaxValue(mMaxValue);
        picker.setValue(mInitValue);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.count_picker_title)
                .setView(picker)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The old value passed is always the initial value, not an earlier scroll
                    // position: starting at 3 and settling on 5 reports (picker, 3, 5), even if
                    // the user passed through 4.
                    if (mListener != null)
                        mListener.onValueChange(picker, mInitValue, picker.getValue());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
