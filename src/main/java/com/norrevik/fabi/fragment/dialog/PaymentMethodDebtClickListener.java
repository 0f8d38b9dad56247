/*
 * Mode-switched click handler for the debt payment dialog, one instance per control, with each
 * branch acting on the fragment given at construction.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import com.norrevik.fabi.dialog.OneTimePickerDialog;

/**
 * Mode 0 opens a time picker, 1 calls dismiss(), 2 and 3 call R with FALSE and TRUE. Any
 * other value opens the payment dialog.
 */
public final class PaymentMethodDebtClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogPaymentMethodDebtFragment fragment;

    public PaymentMethodDebtClickListener(DialogPaymentMethodDebtFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                final DialogPaymentMethodDebtFragment p = this.fragment;
                // The picker gets the fragment's activity as context and a
                // DialogPaymentMethodDebtCallback over the same fragment.
                OneTimePickerDialog dialog = new OneTimePickerDialog(p.activity, new DialogPaymentMethodDebtCallback(p));
                dialog.show();
                return;
            case 1:
                this.fragment.dismiss();
                return;
            case 2:
                // saveDebt takes a Boolean object; modes 2 and 3 differ only in passing FALSE or
                // TRUE.
                this.fragment.saveDebt(Boolean.FALSE);
                return;
            case 3:
                this.fragment.saveDebt(Boolean.TRUE);
                return;
            default:
                // Every mode above 3 or below 0 opens the payment dialog.
                DialogPaymentMethodDebtFragment.showPaymentDialog(this.fragment);
                return;
        }
    }
}
