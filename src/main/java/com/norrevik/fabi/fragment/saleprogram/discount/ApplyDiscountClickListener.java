/*
 * Routes a click to one of ApplyDiscountFragment's buttons by replaying it with performClick. Each
 * view sharing this listener type triggers the same handler as the button its index names, and the
 * fragment and index are fixed at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.view.View;

public final class ApplyDiscountClickListener implements View.OnClickListener {

    public final int index;
    public final ApplyDiscountFragment fragment;

    public ApplyDiscountClickListener(ApplyDiscountFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is back, 1 is the item tab, 2 is the category tab and 3 is confirm. Any other
        // value, such as 4 or a negative one, falls through to the clear button.
        switch (this.index) {
            case 0:
                ApplyDiscountFragment.getBackButton(this.fragment).performClick();
                break;
            case 1:
                ApplyDiscountFragment.getItemTab(this.fragment).performClick();
                break;
            case 2:
                ApplyDiscountFragment.getCategoryTab(this.fragment).performClick();
                break;
            case 3:
                ApplyDiscountFragment.getConfirmButton(this.fragment).performClick();
                break;
            default:
                ApplyDiscountFragment.getClearButton(this.fragment).performClick();
                break;
        }
    }
}
