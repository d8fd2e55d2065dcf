package ch.garmevio.smartlist.tools;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells when the soft keyboard opens or closes over a layout: the keyboard is taken to be up while
 * the window's visible part is less than 80% of the layout's root view.
 * The callbacks come on the thread that lays out the views; receivers hand them on through a
 * Handler, so they may also come from another thread.
 */
public class SoftKeyboard {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();
        void onSoftKeyboardShow();
    }

    private static final double SHOWN_RATIO = 0.8;

    private final ViewGroup mLayout;
    private final InputMethodManager mInputMethodManager;
    private SoftKeyboardChanged mCallback;
    private boolean mShown;

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        mLayout = layout;
        mInputMethodManager = im;
        // Registered at construction. The layout keeps this object until
        // unRegisterSoftKeyboardCallback is called.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    // Stops watching the layout
    public void unRegisterSoftKeyboardCallback() {
        mCallback = null;
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int rootHeight = mLayout.getRootView().getHeight();
            // The root is not laid out yet; with a height of 0 the ratio would mean nothing.
            if (rootHeight == 0) return;

            Rect visible = new Rect();
            mLayout.getWindowVisibleDisplayFrame(visible);
            // Example: with a root of 2000 px the limit is 1600 px, so 1200 px visible counts as
            // shown. With no active input method, a shrunk window still counts as hidden.
            boolean shown = visible.height() < rootHeight * SHOWN_RATIO && mInputMethodManager.isActive();
            // Only changes are reported. mShown starts false, so a first layout with the keyboard
            // hidden reports nothing.
            if (shown == mShown) return;

            mShown = shown;
            // Read once, so clearing the callback from another thread cannot null it between the
            // check and the call.
            SoftKeyboardChanged callback = mCallback;
            if (callback != null) {
                if (shown)
                    callback.onSoftKeyboardShow();
                else
                    callback.onSoftKeyboardHide();
            }
        }
    };
}
