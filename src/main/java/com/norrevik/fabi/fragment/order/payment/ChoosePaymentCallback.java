package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.dialog.AutoPaymentConfirmDialog;
import com.norrevik.fabi.dialog.DialogCallback;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Holds data for a dialog callback. Note that paymentMethod holds the transaction and payment
 * holds the method.
 */
public final class ChoosePaymentCallback implements DialogCallback, AutoPaymentConfirmDialog.ChoiceListener {
    public final BaseChoosePayment activity;
    public final PaymentTransaction paymentMethod;
    public final PaymentMethod payment;

    public ChoosePaymentCallback(BaseChoosePayment serv, PaymentTransaction pt, PaymentMethod pm) {
        this.activity = serv;
        this.paymentMethod = pt;
        this.payment = pm;
    }

    /**
     * The dialog's answer finishes the payment. The dialog has no option to hide itself, so
     * hideConfirm is always false here.
     */
    @Override
    public void onChoice(int printFlag, boolean auto) {
        BaseChoosePayment.finishAutoPayment(this.activity, this.paymentMethod, this.payment, printFlag, false, auto);
    }


}
