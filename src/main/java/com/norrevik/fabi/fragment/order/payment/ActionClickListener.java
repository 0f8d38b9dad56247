/*
 * Routes a click to one of four actions on the fragment it was built with, chosen by the integer
 * given at construction, so one listener class can serve several buttons.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final BaseDialogFragment fragment;


    public ActionClickListener(BaseDialogFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0, 1 and 2 cast the fragment to DialogChoseMutilPaymentMethodFragment (dismiss,
        // confirm payments, VAT export), and every other value casts it to BaseChoosePayment.
        // Pairing a code with the other fragment type throws ClassCastException on click.
        switch (action) {
            case 0:
                ((DialogChoseMutilPaymentMethodFragment) fragment).dismiss();
                break;
            case 1:
                DialogChoseMutilPaymentMethodFragment.confirmPayments(((DialogChoseMutilPaymentMethodFragment) fragment));
                break;
            case 2:
                DialogChoseMutilPaymentMethodFragment.showExportVatDialog(((DialogChoseMutilPaymentMethodFragment) fragment));
                break;
            default:
                BaseChoosePayment.showWaitDialog(((BaseChoosePayment) fragment));
                break;
        }
    }
}
