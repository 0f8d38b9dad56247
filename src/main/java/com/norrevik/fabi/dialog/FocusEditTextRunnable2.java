/*
 * Runnable that hides the system keyboard for a PinDialog field. With code 0 it also makes the
 * field focusable and shows the dialog's KeypadView, while code 1 or any other code only hides the
 * system keyboard.
 */
package com.norrevik.fabi.dialog;

import android.widget.EditText;

public final class FocusEditTextRunnable2 implements Runnable {
    public final int action;
    public final PinDialog dialog;
    public final EditText editText;

    public FocusEditTextRunnable2(PinDialog dialog, EditText editText, int action) {
        this.action = action;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                dialog.hideKeyboard(editText);
                editText.setFocusable(true);
                dialog.keyboard.show();
                break;
            case 1:
            default:
                dialog.hideKeyboard(editText);
                break;
        }
    }
}
