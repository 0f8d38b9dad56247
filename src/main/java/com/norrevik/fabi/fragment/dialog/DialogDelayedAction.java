/*
 * Runs deferred keyboard work for a dialog field, usually posted to the field's view queue so it
 * happens after focus handling. Mode 0 hides the system keyboard, mode 1 makes the field focusable
 * and shows the in-app keypad, and any other mode focuses the field and asks for the soft
 * keyboard.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrevik.fabi.util.KeyboardUtils;

public final class DialogDelayedAction implements Runnable {
    public final int position;
    public final BaseDialogFragment fragment;

    public final EditText editText;

    public DialogDelayedAction(BaseDialogFragment fragment, EditText editText, int n) {
        this.position = n;
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void run() {
        int n = this.position;
        View editText = this.editText;
        BaseDialogFragment fragment = this.fragment;
        switch (n) {
            case 0: {
                KeyboardUtils.hideKeyboard(fragment.activity, editText);
                return;
            }
            case 1: {
                // Focusable is set before the keypad opens, so the field can take input from it.
                editText.setFocusable(true);
                fragment.numberKeypad.show();
                return;
            }
            default: {
                // Modes other than 0 and 1 require the fragment to be a
                // DialogAddCustomeSaleFragment, or the cast throws.
                Context context = ((DialogAddCustomeSaleFragment) fragment).activity;
                editText.requestFocus();
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
        }
    }
}
