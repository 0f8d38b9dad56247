/*
 * Focus listener shared by PinRequestDialog (action 0) and PinDialog (any other action). On
 * gaining focus, it shows the dialog's number keyboard, installs a new NoOpCallback key listener,
 * posts a focus runnable for the field and calls hideKeyboard with the field. On losing focus, it
 * only hides the number keyboard.
 */
package com.norrevik.fabi.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrevik.fabi.util.NoOpCallback;

/**
 * Focus listener for the PIN dialogs: on focus the dialog's keyboard is shown and wired to the
 * field, otherwise it is hidden.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final AppDialog dialog;
    public final EditText text;
    public final int action;

    public FieldFocusListener(AppDialog dialog, EditText text, int action) {
        this.action = action;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        switch (action) {
            case 0:
                PinRequestDialog ppad = (PinRequestDialog) dialog;
                if (focused) {
                    ppad.numberKeyboard.show();
                    ppad.numberKeyboard.setKeyListener(new NoOpCallback(21));
                    // Posting defers the runnable until the current focus event has finished on
                    // the view's message queue.
                    text.post(new FocusEditTextRunnable(ppad, text, 1));
                    ppad.hideKeyboard(text);
                } else {
                    ppad.numberKeyboard.hide();
                }
                break;
            default:
                // The cast relies on every action other than 0 being used only with a PinDialog.
                PinDialog pdad = (PinDialog) dialog;
                if (focused) {
                    pdad.keyboard.show();
                    pdad.keyboard.setKeyListener(new NoOpCallback(22));
                    text.post(new FocusEditTextRunnable2(pdad, text, 1));
                    pdad.hideKeyboard(text);
                } else {
                    pdad.keyboard.hide();
                }
                break;
        }
    }
}
