/*
 * Handles the sub-topping editor's buttons by kind. Unlike the other click listeners here, kind 0
 * applies the toppings and any other value closes the dialog.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class SubToppingClickListener implements View.OnClickListener {
    public final EditSubToppingFragment fragment;

    public SubToppingClickListener(EditSubToppingFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                EditSubToppingFragment.applyToppings(this.fragment);
                break;
            default:
                this.fragment.dismissDialog(false, false);
                break;
        }
    }

    public final int kind;
}
