/*
 * Deletes a stored item or list by its ID on a background thread, either at once or after the user
 * confirms in a dialog. Only the ID is handed to the background task. When confirmation is asked,
 * the listener reports the user's choice.
 */
package ch.garmevio.smartlist.data_room;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.R;

public class AsyncHelper_Delete {
    public interface OnDeleteConfirmationResultListener {
        void onDeleted();

        void onCancelled();
    }

    public static void deleteSilent(SmartItem itemOrList) {
        // No dialog and no callback; the deletion just runs in the background.
        new Delete_AsyncTask(itemOrList.getId()).execute();
    }

    public static void deleteAskConfirmation(Context context, final SmartItem itemOrList, OnDeleteConfirmationResultListener resultListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Lists and items get different confirmation texts, each with the item's name filled in.
        if (itemOrList.isList()) {
            builder.setMessage(String.format(context.getString(R.string.delete_confirmation_list), itemOrList.getName()));
        } else {
            builder.setMessage(String.format(context.getString(R.string.delete_confirmation_item), itemOrList.getName()));
        }
        builder.setPositiveButton(context.getString(R.string.button_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Delete_AsyncTask(itemOrList.getId()).execute();
                // onDeleted is called right after the task is started, so storage may not have
                // finished deleting when the listener runs.
                if (resultListener != null) {
                    resultListener.onDeleted();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultListener != null) {
                    resultListener.onCancelled();
                }
            }
        });
        builder.show();
    }


    // AsyncTask
    // ========================================================================
    private static class Delete_AsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Only the ID is kept, so the task does not hold on to the item object.
         */
        private int deleteId;

        Delete_AsyncTask(int deleteId) {
            this.deleteId = deleteId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            NewStorage.delete(deleteId);
            return null;
        }
    }
}
