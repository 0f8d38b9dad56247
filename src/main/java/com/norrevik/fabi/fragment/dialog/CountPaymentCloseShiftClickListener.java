/*
 * Click listener for the count-payment dialog shown when a shift is closed. The action code given
 * at construction chooses the behaviour: 0 dismisses the dialog through dismissDialog(false,
 * false), and any other code hands the fragment to submitPayment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class CountPaymentCloseShiftClickListener implements View.OnClickListener {
    public final int action;
    public final DialogCountPaymentWhenCloseShiftFragment fragment;

    public CountPaymentCloseShiftClickListener(DialogCountPaymentWhenCloseShiftFragment dialogCountPaymentWhenCloseShiftFragment, int i) {
        this.action = i;
        this.fragment = dialogCountPaymentWhenCloseShiftFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                DialogCountPaymentWhenCloseShiftFragment.submitPayment(this.fragment);
                return;
        }
    }
}
