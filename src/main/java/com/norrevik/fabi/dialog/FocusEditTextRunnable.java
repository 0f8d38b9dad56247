/*
 * Deferred keyboard handling for the PIN field of PinRequestDialog. Action 0 hides the system
 * keyboard, makes the field focusable and shows the dialog's own number keypad. Any other action
 * only hides the system keyboard, which is the case the dialog's focus listener posts.
 */
package com.norrevik.fabi.dialog;

import android.widget.EditText;

public final class FocusEditTextRunnable implements Runnable {
    public final EditText editText;
    public final PinRequestDialog dialog;
    public final int action;

    public FocusEditTextRunnable(PinRequestDialog dialog, EditText editText, int action) {
        this.dialog = dialog;
        this.editText = editText;
        this.action = action;
    }

    @Override
    public final void run() {
        PinRequestDialog dialog;
        switch (this.action) {
            case 0:
                dialog = this.dialog;
                dialog.hideKeyboard(this.editText);
                EditText editText = this.editText;
                editText.setFocusable(true);
                this.dialog.numberKeyboard.show();
                return;
            default:
                dialog = this.dialog;
                dialog.hideKeyboard(this.editText);
                return;
        }
    }

}
