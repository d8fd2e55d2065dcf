package ch.garmevio.smartlist.tools;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.garmevio.smartlist.R;

/**
 * A DialogFragment shown over the whole screen on an AppCompat theme; subclasses add their own
 * content (and may request window features after super.onCreateDialog).
 */
public class FullScreenDialogFragment extends DialogFragment
{
    public FullScreenDialogFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why it is set here.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }
}
