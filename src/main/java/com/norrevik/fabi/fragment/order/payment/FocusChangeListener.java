/*
 * Switches amount fields in InputAmountDialog between the dialog's own keypad and the system soft
 * keyboard as focus moves. Mode 0 fields use the in-dialog keypad and route its keys through a
 * PaymentRequestCallback. Any other mode hands the field to the system keyboard through a posted
 * FocusRunnable.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final InputAmountDialog fragment;
    public final EditText editText;

    public FocusChangeListener(InputAmountDialog instance, EditText edt, int mode) {
        this.mode = mode;
        fragment = instance;
        editText = edt;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        final int index = mode;
        EditText editText = this.editText;
        InputAmountDialog fragment = this.fragment;
        switch (index) {
            case 0: {
                if (hasFocus) {
                    fragment.keyboard.show();
                    fragment.keyboard.setKeyListener(new PaymentRequestCallback(fragment, editText, 1));
                    // The system keyboard is hidden twice: once by the posted FocusRunnable mode
                    // 2, which runs after messages already queued on the view, and once right away
                    // below.
                    editText.post(new FocusRunnable(fragment, editText, 2));
                    InputMethodManager inputManager = (InputMethodManager) fragment
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } else {
                    fragment.keyboard.hide();
                }
                break;
            }
            // Other modes do nothing when focus is lost. When focus is gained, the custom keypad
            // is hidden and the system keyboard is requested after the current event.
            default: {
                if (hasFocus) {
                    editText.post(new FocusRunnable(fragment, editText, 1));
                    fragment.keyboard.hide();
                }
                break;
            }
        }
    }
}
