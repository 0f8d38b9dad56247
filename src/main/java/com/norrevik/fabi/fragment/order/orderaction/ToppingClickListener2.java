/*
 * Click listener for EditToppingNewFragment: code 0 saves the toppings and closes, and any other
 * code closes without saving.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class ToppingClickListener2 implements View.OnClickListener {
    public final int action;
    public final EditToppingNewFragment fragment;

    public ToppingClickListener2(EditToppingNewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The action code is fixed per button at construction, so one class covers both buttons.
        switch (this.action) {
            case 0:
                EditToppingNewFragment.saveToppingsAndClose(this.fragment);
                return;
            default:
                this.fragment.dismiss();
                return;
        }
    }
}
