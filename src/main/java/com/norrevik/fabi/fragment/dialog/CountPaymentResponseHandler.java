/*
 * Success listener shared by two requests of the close-shift count-payment dialog, which it tells
 * apart by the action code. Code 0 passes the PaymentMethodCountResponse and the progress dialog
 * to onPaymentCountLoaded. Any other code reports a finished submit through onSubmitSuccess, with
 * only the progress dialog. The progress dialog travels with each call so that the fragment's
 * handler receives it.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.ProgressDialog;

import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PaymentMethodCountResponse;

public final class CountPaymentResponseHandler implements SuccessListener {
    public final int action;
    public final DialogCountPaymentWhenCloseShiftFragment fragment;
    public final ProgressDialog progressDialog;

    public CountPaymentResponseHandler(DialogCountPaymentWhenCloseShiftFragment dialogCountPaymentWhenCloseShiftFragment, ProgressDialog progressDialog, int i) {
        this.action = i;
        this.fragment = dialogCountPaymentWhenCloseShiftFragment;
        this.progressDialog = progressDialog;
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public final void onResponse(Object obj) {
        switch (this.action) {
            case 0:
                // If the request for code 0 delivers any other response type, the cast throws
                // ClassCastException.
                PaymentMethodCountResponse paymentMethodCountResponse = (PaymentMethodCountResponse) obj;
                DialogCountPaymentWhenCloseShiftFragment.onPaymentCountLoaded(this.fragment, this.progressDialog, paymentMethodCountResponse);
                return;
            default:
                PaymentMethodCountResponse paymentMethodCountResponse2 = (PaymentMethodCountResponse) obj;
                DialogCountPaymentWhenCloseShiftFragment.onSubmitSuccess(this.fragment, this.progressDialog);
                return;
        }
    }
}
