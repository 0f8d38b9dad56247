/*
 * Runnable that hides the soft keyboard for the window holding the given view, getting the
 * InputMethodManager from that view's context. Both kind branches run the same steps, so kind does
 * not change the result.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardRunnable implements Runnable {

    public final int kind;
    public final View view;

    public HideKeyboardRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                View target = this.view;
                InputMethodManager imm = (InputMethodManager)target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED. If the
                // view is detached, getWindowToken returns null and no window is targeted.
                imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            break;
            default: {
                View target = this.view;
                InputMethodManager imm = (InputMethodManager)target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
