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
        // Index 0 closes the screen, 1 switches to item mode, 2 switches to category mode and 3
        // confirms the selection. Any other index clears the search.
        switch (this.index) {
            case 0:
                ApplyDiscountFragment.closeAfterHiding(this.fragment, view);
                break;
            case 1:
                ApplyDiscountFragment.switchToItemMode(this.fragment);
                break;
            case 2:
                ApplyDiscountFragment.switchToCategoryMode(this.fragment);
                break;
            case 3:
                ApplyDiscountFragment.confirmSelection(this.fragment, view);
                break;
            default:
                ApplyDiscountFragment.clearSearch(this.fragment, view);
                break;
        }
    }
}
