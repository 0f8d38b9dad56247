/*
 * Forwards checked-state changes from compound buttons to CreateDiscountPaymentFragment, picking
 * the handler by the action code fixed at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.widget.CompoundButton;

public class CreateDiscountPaymentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final int ACTION_AMOUNT_TYPE = 0;
    private final int action;
    private final CreateDiscountPaymentFragment fragment;

    public CreateDiscountPaymentCheckListener(CreateDiscountPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only ACTION_AMOUNT_TYPE (0) reaches onAmountTypeChanged; every other code, including
        // undeclared ones, goes to onCouponChecked.
        switch (action){
            case ACTION_AMOUNT_TYPE:
                CreateDiscountPaymentFragment.onAmountTypeChanged(fragment, checked);
                break;
            default:
                CreateDiscountPaymentFragment.onCouponChecked(fragment, checked);
                break;
        }
    }
}
