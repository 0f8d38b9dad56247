/*
 * Receives the result of the payment screen. It builds a SalePayment and asks the presenter to
 * mark the order CONFIRMED with that payment.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.text.TextUtils;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;

public class PaymentConfirmListener implements MomoPaymentRequester {

    final OrderDetailPresenter owner;
    final Sale order;

    public PaymentConfirmListener(OrderDetailPresenter owner, Sale order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void submitPayment(double amount, PaymentTransaction paymentTransaction, PaymentMethod method, String phoneNo) {

        // The payment's type is taken from the chosen method itself.
        SalePayment salePayment = new SalePayment(method, amount, method.getPaymentType());
        salePayment.setTraceNo(phoneNo);
        // Fall back to the order's own value when no trace number was given
        if (TextUtils.isEmpty(phoneNo)) {
            salePayment.setTraceNo(order.getTranId());
        }
        // Moves the order to CONFIRMED and passes the payment. The other arguments are empty, 0 or
        // null.
        owner.updateOrderStatus("CONFIRMED", "", 0, salePayment, null);
    }

    /**
     * Nothing to clear here, since no state is kept between submissions.
     */
    @Override
    public void reset() {

    }
}
