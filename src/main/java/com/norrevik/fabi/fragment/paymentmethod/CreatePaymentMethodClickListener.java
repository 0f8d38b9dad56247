package com.norrevik.fabi.fragment.paymentmethod;

import android.view.View;

/**
 * Click router for the create dialog. Code 0 calls dismiss(), 1 suggests a code, 2 asks for
 * a currency, and any other code completes.
 */
public final class CreatePaymentMethodClickListener implements View.OnClickListener {

    public final int action;
    public final CreatePaymentMethodManageFragment fragment;

    public CreatePaymentMethodClickListener(CreatePaymentMethodManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:fragment.dismiss();break;
            case 1: CreatePaymentMethodManageFragment.save(fragment); break;
            case 2:CreatePaymentMethodManageFragment.showCurrencyPicker(fragment); break;
            default:CreatePaymentMethodManageFragment.showCurrencyHelp(fragment);
        }
    }


}
