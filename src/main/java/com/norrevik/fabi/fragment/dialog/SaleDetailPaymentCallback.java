/*
 * Connects a payment session to the sale-detail dialog. Loading states map to the fragment's
 * progress dialog, the fragment's activity is supplied as the host activity, and finishing closes
 * the dialog. Every capability query answers false, and tryComplete returns false for any amount,
 * transaction and code.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.payorder.PaymentSessionHost;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class SaleDetailPaymentCallback implements PaymentSessionHost {
    final DialogSaleDetailFragment fragment;

    public SaleDetailPaymentCallback(DialogSaleDetailFragment dialogSaleDetailFragment) {
        this.fragment = dialogSaleDetailFragment;
    }

    @Override
    public final void hideLoading() {
        this.fragment.dismissProgress();
    }

    @Override
    public final void showLoading() {
        BaseDialogFragment baseDialogFragment = this.fragment;
        // showProgress takes the activity as its context, read from the fragment's own field.
        baseDialogFragment.showProgress(baseDialogFragment.activity);
    }

    @Override
    public final BaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public final boolean tryComplete(double d, PaymentTransaction paymentTransaction, int i) {
        return false;
    }

    @Override
    public final boolean isPushRequired() {
        return false;
    }

    @Override
    public final boolean isPaymentEnabled() {
        return false;
    }

    @Override
    public final boolean isManualPaymentAllowed() {
        return false;
    }

    @Override
    public final void onFinish() {
        this.fragment.dismissDialog(false, false);
    }
}
