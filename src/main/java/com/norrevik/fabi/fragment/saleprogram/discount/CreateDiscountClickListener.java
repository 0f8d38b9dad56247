/*
 * Dispatches clicks on CreateDiscountFragment's controls to its static handlers, using an index
 * fixed at construction. The handlers cover back, the start and end date pickers, the promotion
 * menu, the apply dialog and saving. Only the back handler receives the clicked view.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.view.View;

public final class CreateDiscountClickListener implements View.OnClickListener {

    public final int index;
    public final CreateDiscountFragment fragment;

    public CreateDiscountClickListener(CreateDiscountFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                CreateDiscountFragment.onBackClick(this.fragment, view);
                break;
            case 1:
                CreateDiscountFragment.pickStartDate(this.fragment);
                break;
            case 2:
                CreateDiscountFragment.pickEndDate(this.fragment);
                break;
            case 3:
                CreateDiscountFragment.showPromotionMenu(this.fragment);
                break;
            case 4:
                CreateDiscountFragment.openApplyDialog(this.fragment);
                break;
            case 5:
                CreateDiscountFragment.saveDiscount(this.fragment);
                break;
            // Index 6, or any value outside 0 to 5, toggles the active flag, so no index goes
            // unhandled.
            default:
                CreateDiscountFragment.toggleActiveFlag(this.fragment);
                break;
        }
    }
}
