/*
 * Handles a touch on a PIN entry field by consuming the event and posting a focus runnable onto
 * the field 100 ms later. Code 0 pairs the field with a PinRequestDialog, and any other code with
 * a PinDialog.
 */
package com.norrevik.fabi.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class EditTextTouchListener implements View.OnTouchListener {
    public final AppDialog owner;
    public final int actionType;
    public final EditText input;

    public EditTextTouchListener(AppDialog owner, EditText input, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int actionType = this.actionType;
        EditText input = this.input;
        AppDialog owner = this.owner;
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        // Only the delayed runnable acts on the field.
        switch (actionType) {
            case 0:
                PinRequestDialog pinDialog = (PinRequestDialog) owner;
                input.postDelayed(new FocusEditTextRunnable(pinDialog, input, 0), 100);
                return true;
            default:
                PinDialog pinDialog2 = (PinDialog) owner;
                input.postDelayed(new FocusEditTextRunnable2(pinDialog2, input, 0), 100);
                return true;
        }
    }
}
