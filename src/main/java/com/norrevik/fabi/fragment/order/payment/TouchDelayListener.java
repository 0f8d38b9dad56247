/*
 * On each touch of an amount field, schedules FocusRunnable mode 0 half a second later, which
 * makes the field focusable and shows the custom keypad.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class TouchDelayListener implements View.OnTouchListener {
    public final InputAmountDialog fragment;
    public final EditText editText;

    public TouchDelayListener(InputAmountDialog instance, EditText edt) {
        fragment = instance;
        editText = edt;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EditText editText = this.editText;
        editText.postDelayed(new FocusRunnable(fragment, editText, 0), 500L);
        // Returning false leaves the event unconsumed, so the EditText still gets its normal touch
        // handling.
        return false;
    }
}
