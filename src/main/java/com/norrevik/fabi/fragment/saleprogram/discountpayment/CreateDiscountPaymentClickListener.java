/*
 * Turns clicks on CreateDiscountPaymentFragment's controls into calls to its static handlers. Each
 * control gets its own listener instance, and the integer action code passed to the constructor
 * chooses the handler.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.view.View;

public class CreateDiscountPaymentClickListener implements View.OnClickListener {
    public static final int ACTION_PROMOTION = 0;
    public static final int ACTION_BACK = 1;
    public static final int ACTION_FROM_DATE = 3;
    public static final int ACTION_TO_DATE = 4;
    /**
     * Codes are not declared in numeric order: save is 2, between back (1) and the date pickers (3
     * and 4).
     */
    public static final int ACTION_SAVE = 2;
    private final CreateDiscountPaymentFragment fragment;
    private final int action;

    public CreateDiscountPaymentClickListener(CreateDiscountPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_PROMOTION:
                CreateDiscountPaymentFragment.showPromotionMenu(fragment);
                break;
            case ACTION_BACK:
                // Back is the only action that passes the clicked view on to the fragment.
                CreateDiscountPaymentFragment.onBackClicked(fragment, view);
                break;
            case ACTION_FROM_DATE:
                CreateDiscountPaymentFragment.pickFromDate(fragment);
                break;
            case ACTION_TO_DATE:
                CreateDiscountPaymentFragment.pickToDate(fragment);
                break;
            case ACTION_SAVE:
                CreateDiscountPaymentFragment.saveDiscountPayment(fragment);
                break;
            // No constant maps here: code 5 (the active switch), like any code outside 0 to 4, toggles the active state.
            default:
                CreateDiscountPaymentFragment.onActiveClicked(fragment);
                break;
        }
    }
}
