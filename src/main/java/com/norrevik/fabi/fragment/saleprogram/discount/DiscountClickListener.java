/*
 * Maps clicks on DiscountFragment's views to its static handlers through an index given at
 * construction. The clicked view is passed on to the handlers that go back or hide the keyboard.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.view.View;

public final class DiscountClickListener implements View.OnClickListener {

    public final int index;
    public final DiscountFragment fragment;

    public DiscountClickListener(DiscountFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                DiscountFragment.showSearchLayout(this.fragment);
                break;
            case 1:
                DiscountFragment.resetSearch(this.fragment, view);
                break;
            case 2:
                DiscountFragment.onBackClick(this.fragment, view);
                break;
            // Index 3, used for the create text, and any other value open the create screen.
            default:
                DiscountFragment.openCreateDiscount(this.fragment);
                break;
        }
    }
}
