/*
 * Click listener tied to one KeypadView, with a fixed index that picks the action. The keypad
 * gives index 0 to its dot button and index 1 to its hidden key.
 */
package com.norrevik.fabi.customview;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int index;
    public final KeypadView target;

    public ClickDispatcher(KeypadView keypadView, int index) {
        this.index = index;
        this.target = keypadView;
    }

    @Override
    public final void onClick(View v) {
        // index 0: dot key, otherwise hide the keypad
        if (this.index != 0) {
            this.target.hide();
        } else {
            KeypadView.dispatchDot(this.target);
        }
    }
}
