/*
 * Forwards two list events from the multi-method payment screen to its static helpers. Picking a
 * method in the method list starts choosing that method, and picking an already-added sale payment
 * removes it.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.holder.payment.PaymentSelectListener;
import com.norrevik.fabi.holder.payment.SaleSelectListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.SalePayment;

public final class MultiPaymentCallback implements PaymentSelectListener, SaleSelectListener {

    public final DialogChoseMutilPaymentMethodFragment multiFragment;

    public MultiPaymentCallback(DialogChoseMutilPaymentMethodFragment multiFragment) {
        this.multiFragment = multiFragment;
    }


    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        DialogChoseMutilPaymentMethodFragment.choosePaymentMethod(multiFragment, paymentMethod);

    }

    @Override
    public void onSaleSelected(SalePayment salePayment) {
        // Tapping a row in the result list removes that payment, so a tap acts as the delete
        // gesture there.
        DialogChoseMutilPaymentMethodFragment.removePayment(multiFragment, salePayment);
    }
}
