/*
 * Handles the topping editor's two buttons by kind. Kind 0 closes the dialog and any other value
 * runs the save handler.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class ToppingClickListener implements View.OnClickListener {
    public final EditToppingFragment fragment;

    public ToppingClickListener(EditToppingFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                EditToppingFragment.onSaveClicked(this.fragment);
                break;
        }
    }

    public final int kind;
}
