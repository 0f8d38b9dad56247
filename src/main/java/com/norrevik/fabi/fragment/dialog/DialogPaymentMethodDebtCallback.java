/*
 * Serves the debt payment fragment as its listener for three separate events: a chosen payment
 * method, a string result used as the debt date, and a failed request. The first two are passed
 * straight to static fragment methods; the error path resets the screen state and shows the error
 * message.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.dialog.StringResultListener;
import com.norrevik.fabi.holder.payment.PaymentSelectListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.ToastUtil;

public final class DialogPaymentMethodDebtCallback implements ErrorListener, StringResultListener, PaymentSelectListener {
    public final DialogPaymentMethodDebtFragment fragment;

    public DialogPaymentMethodDebtCallback(DialogPaymentMethodDebtFragment dialogPaymentMethodDebtFragment) {
        this.fragment = dialogPaymentMethodDebtFragment;
    }

    @Override // com.norrevik.fabi.holder.payment.PaymentSelectListener
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        DialogPaymentMethodDebtFragment.onPaymentMethodSelected(this.fragment, paymentMethod);
    }

    @Override // com.norrevik.fabi.dialog.StringResultListener
    public void onResult(String str) {
        // The string is handed over as is, so any date format check is up to setDebtDate.
        DialogPaymentMethodDebtFragment.setDebtDate(this.fragment, str);
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        DialogPaymentMethodDebtFragment dialogPaymentMethodDebtFragment = this.fragment;
        dialogPaymentMethodDebtFragment.dismissProgress();
        // fullScreen is reset after the progress indicator is dismissed, so the fragment leaves
        // its full-screen state after a failure.
        dialogPaymentMethodDebtFragment.fullScreen = false;
        ToastUtil.showToastText(apiException.getErrorMessage());
    }
}
