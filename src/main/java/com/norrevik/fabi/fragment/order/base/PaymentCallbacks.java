/*
 * Adapter that routes two holder callbacks into static helpers of the DialogEditPayment it was
 * built with. Choosing a payment method forwards it to onPaymentMethodSelected. Choosing an
 * existing SalePayment removes it through removeSelectedPayment.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.payment.PaymentSelectListener;
import com.norrevik.fabi.holder.payment.SaleSelectListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.SalePayment;

public final class PaymentCallbacks
    implements PaymentSelectListener, SaleSelectListener
{
    public PaymentCallbacks(DialogEditPayment dialogeditpayment)
    {
        payment = dialogeditpayment;
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentmethod)
    {
        DialogEditPayment.onPaymentMethodSelected(payment, paymentmethod);
    }

    @Override
    public void onSaleSelected(SalePayment salepayment)
    {
        DialogEditPayment.removeSelectedPayment(payment, salepayment);
    }

    public final DialogEditPayment payment;
}
