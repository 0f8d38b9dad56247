/*
 * Runnable that hides the soft keyboard from the window holding the given view; every mode
 * performs the same call.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardRunnable implements Runnable {

    public final int mode;
    public final View field;

    public HideKeyboardRunnable(View field, int mode) {
        this.mode = mode;
        this.field = field;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The token comes from the view, so the view must still be attached to a window
                // when this runs, or getWindowToken returns null. HIDE_NOT_ALWAYS hides the
                // keyboard unless it was shown with SHOW_FORCED.
                View field = this.field;
                ((InputMethodManager) field.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(field.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            case 1:
                field = this.field;
                ((InputMethodManager) field.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(field.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            default:
                field = this.field;
                ((InputMethodManager) field.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(field.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
