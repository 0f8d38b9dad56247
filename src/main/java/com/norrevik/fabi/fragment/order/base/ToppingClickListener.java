/*
 * Click listener for the topping screen's buttons, where kind selects the action: 0 confirms the
 * scale weight, 1 dismisses, 2 and 3 adjust the quantity, 4 to 7 show or hide the keyboard layout,
 * clear the search or toggle the description, and any other kind confirms the quantity.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class ToppingClickListener implements View.OnClickListener {

    public final int kind;
    public final ToppingFragment fragment;

    public ToppingClickListener(ToppingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ToppingFragment.confirmScaleWeight(fragment);
                return;
            case 1:
                fragment.dismiss();
                return;
            case 2:
                // Kind 2 passes false and kind 3 passes true to the same quantity adjuster.
                fragment.adjustQuantity(false);
                return;
            case 3:
                fragment.adjustQuantity(true);
                return;
            case 4:
                ToppingFragment.showKeyboardLayout(fragment);
                return;
            case 5:
                ToppingFragment.hideKeyboardLayout(fragment);
                return;
            case 6:
                ToppingFragment.clearSearch(fragment);
                return;
            case 7:
                ToppingFragment.toggleDescription(fragment);
                return;
            default:
                ToppingFragment.confirmQuantity(fragment);
                return;
        }
    }
}
