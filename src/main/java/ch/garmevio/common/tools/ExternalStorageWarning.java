/*
 * Shows a one-time dialog when the app is installed on external storage. The "UserWasWarned" flag
 * is written only from the button's click handler, so the dialog appears again on later calls
 * until that button is tapped.
 */
package ch.garmevio.common.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import ch.garmevio.common.R;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;

public class ExternalStorageWarning {
	public static void checkAndWarn(Context context) {
		if (!Tools.isInstalledOnExternalStorage())
			return;
		if (getUserWasWarned(context))
			return;

		GarmevioAlertDialog.Builder dlg = new GarmevioAlertDialog.Builder(context);
		dlg.setMessage(R.string.sdcard_widget_warning_text);
		dlg.addButton(R.string.sdcard_widget_warning_button, new UnderstandButtonListener(context));
		dlg.create().show();
	}

	private static class UnderstandButtonListener implements DialogInterface.OnClickListener {
		private Context mContext;

		public UnderstandButtonListener(Context context) {
			// The application context lets the listener outlive the dialog without holding the
			// activity.
			mContext = context.getApplicationContext();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setUserWasWarned(mContext);
		}
	}

	private static boolean getUserWasWarned(Context context) {
		// The preferences file is named after the package, and the "UserWasWarned" key must match
		// the one written in setUserWasWarned.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getBoolean("UserWasWarned", false);
	}

	private static void setUserWasWarned(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("UserWasWarned", true);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}
}
