/*
 * Payment requester for an online order: a submitted payment becomes a SalePayment, and the
 * presenter is asked to move the order to CONFIRMED with it. reset does nothing.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.text.TextUtils;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;

public class PaymentConfirmListener2 implements MomoPaymentRequester {
    final Sale sale;
    final OrderDetailPresenter owner;

    public PaymentConfirmListener2(OrderDetailPresenter presenter, Sale sale) {
        this.owner = presenter;
        this.sale = sale;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void submitPayment(double amount, PaymentTransaction paymentTransaction, PaymentMethod paymentMethod, String phone) {
        SalePayment payment = new SalePayment(paymentMethod, amount, paymentMethod.getPaymentType());
        payment.setTraceNo(phone);
        // The partner transaction id is copied only when a transaction is supplied.
        if (paymentTransaction != null) {
            payment.setTranIdOfPartner(paymentTransaction.getTranIdOfPartner());
        }
        // The trace number defaults to the phone; an empty or null phone falls back to the sale's
        // transaction id.
        if (TextUtils.isEmpty(phone)) {
            payment.setTraceNo(sale.getTranId());
        }
        owner.updateOrderStatus("CONFIRMED", "", 0, payment, null);
    }
}
