/*
 * Deferred focus and keyboard actions for an InputAmountDialog field, posted to the EditText by
 * the focus and touch listeners. Mode 0 makes the field focusable and shows the custom keypad,
 * mode 1 asks the dialog to show the system soft keyboard, and any other mode hides the system
 * keyboard for the field's window.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusRunnable implements Runnable {
    public final int mode;
    public final InputAmountDialog fragment;
    public final EditText editText;

    public FocusRunnable(InputAmountDialog instance, EditText edt, int mode) {
        this.mode = mode;
        fragment = instance;
        editText = edt;
    }

    @Override
    public final void run() {
        EditText editText = this.editText;
        InputAmountDialog fragment = this.fragment;
        switch (mode) {
            case 0: {
                editText.setFocusable(true);
                fragment.keyboard.show();
                break;
            }
            case 1: {
                InputAmountDialog.showSoftInput2(fragment, editText);
                break;
            }
            default: {
                InputMethodManager inputMethodManager = (InputMethodManager)fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
