package ch.garmevio.smartlist.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardTools {

    private static final long SHOW_DELAY_MS = 100;

    // Focuses the view and asks for the keyboard a moment later, once the view's window is up
    public static void showKeyboardAt(Context ctx, final View view) {
        // A null context or view is ignored without error.
        if (ctx == null || view == null) return;

        final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        // The delay gives the focus request time to take effect, since a keyboard request made
        // before the view has focus can be ignored.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, SHOW_DELAY_MS);
    }

    public static void hideKeyboardFrom(Context ctx, View view) {
        if (ctx == null || view == null) return;

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is passed, so any view of the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
