/*
 * A dialog fragment with one multi-line EditText prefilled from setInitValue; the value and
 * listener must be set before the dialog is created. OK passes the edited text to the listener,
 * and Cancel just closes.
 */
package ch.garmevio.smartlist.edit_item_properties.sub_components;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ch.garmevio.smartlist.R;

/**
 * Edits a multi-line text; OK hands the text to the listener, Cancel does nothing.
 */
public class EditTextDialog extends DialogFragment
{
    private String mInitValue;
    private OnTextChangeListener mListener;

    public interface OnTextChangeListener
    {
        void onTextChange(String newValue);
    }

    public EditTextDialog()
    {
    }

    public void setInitValue(String value)
    {
        mInitValue = value;
    }

    public void setValueChangeListener(OnTextChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final EditText editText = new EditText(requireContext());
        // Multi-line input that capitalises the first letter of each sentence.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setText(mInitValue);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.comment_editor_title)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The text is read when OK is pressed, so it includes the user's edits;
                    // without a listener OK only closes the dialog.
                    if (mListener != null)
                        mListener.onTextChange(editText.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
