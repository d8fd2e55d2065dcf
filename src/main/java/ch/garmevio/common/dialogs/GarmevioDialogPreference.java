/*
 * Shows a preference's dialog as a GarmevioAlertDialog with Cancel and OK buttons in place of the
 * platform dialog. Both buttons report to this object's onClick, and cancelling with back or an
 * outside touch goes through mOnCancelListener. Every path ends in onDialogClosed, which receives
 * true only for OK.
 */
package ch.garmevio.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import ch.garmevio.common.R;

public abstract class GarmevioDialogPreference extends DialogPreference implements DialogInterface.OnClickListener {
    /**
     * These match the order in showDialog: Cancel is added first and gets index 0, and OK, added
     * second, gets 1.
     */
    private static final int BUTTON_CANCEL = 0;
    private static final int BUTTON_OK = 1;
    private DialogInterface.OnCancelListener mOnCancelListener = dialogInterface -> {
        onDialogClosed(false);
    };
    protected Dialog myDialog;

    public GarmevioDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarmevioDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();

        GarmevioAlertDialog.Builder builder = new GarmevioAlertDialog.Builder(context)
            .setTitle(getDialogTitle(), false)
            .addButton(R.string.cancel, this)
            .addButton(R.string.ok, this);

        View contentView = onCreateDialogView();
        if (contentView != null) {
            builder.setView(contentView);
        }

        myDialog = builder.create();
        if (state != null) {
            // Restores the saved state into the freshly built dialog before it is shown.
            myDialog.onRestoreInstanceState(state);
        }

        myDialog.setCancelable(true);
        myDialog.setOnCancelListener(mOnCancelListener);
        myDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any index other than OK, including unexpected ones, counts as a cancel.
        switch (i) {
            case BUTTON_OK:
                onDialogClosed(true);
                break;
            case BUTTON_CANCEL:
            default:
                onDialogClosed(false);
                break;
        }
    }
}
