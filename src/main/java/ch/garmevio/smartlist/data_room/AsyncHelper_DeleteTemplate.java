/*
 * Asks the user to confirm deleting a product template and, if confirmed, deletes it through
 * ProductManager on a background thread. The listener gets onDeleted after the background work has
 * finished, or onCancelled if the user declines. The listener is held by a strong reference for
 * the whole task.
 */
package ch.garmevio.smartlist.data_room;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_products.ProductManager;

public class AsyncHelper_DeleteTemplate {


    public interface OnDeleteTemplateConfirmationResultListener {
        void onDeleted();

        void onCancelled();
    }

    public static void deleteTemplateAskConfirmation(Context context, String templateID, final OnDeleteTemplateConfirmationResultListener resultListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The message gets an empty format argument, so no template name is inserted into it.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation_template), ""));
        builder.setPositiveButton(context.getString(R.string.button_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is created per click, since an AsyncTask can be executed only once.
                new DeleteTemplate_AsyncTask(templateID, resultListener).execute();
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
    private static class DeleteTemplate_AsyncTask extends AsyncTask<Void, Void, Void> {
        private String mTemplateId;
        private OnDeleteTemplateConfirmationResultListener mResultListener;

        DeleteTemplate_AsyncTask(String templateId, OnDeleteTemplateConfirmationResultListener resultListener) {
            this.mTemplateId = templateId;
            this.mResultListener = resultListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // ProductManager ignores IDs that are not user templates, yet onDeleted is still
            // reported afterwards.
            ProductManager.deleteTemplate(mTemplateId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mResultListener != null) {
                // Runs on the main thread after doInBackground returns, unlike AsyncHelper_Delete,
                // which reports before deletion completes.
                mResultListener.onDeleted();
            }
        }
    }
}
