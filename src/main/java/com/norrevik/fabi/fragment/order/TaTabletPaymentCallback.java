/*
 * A payment requester for an OrderTaTabletFragment. reset refreshes the order display.
 * submitPayment first records the payment on the sale session with pay, then either sends the
 * order to the server or runs the fragment's own pay step.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class TaTabletPaymentCallback implements MomoPaymentRequester {

    final OrderTaTabletFragment fragment;

    public TaTabletPaymentCallback(OrderTaTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void reset() {
        String tableId = OrderTaTabletFragment.currentTableId;
        fragment.onOrderUpdated();
    }

    @Override
    public void submitPayment(double paidAmount, PaymentTransaction transaction, PaymentMethod paymentMethod, String orderId) {
        OrderTaTabletFragment.getSaleSession(fragment).pay(paidAmount, transaction, paymentMethod, orderId);
        // The server send is chosen only when isFoodbook() is true and the sale type is not
        // Sale.HUB_TYPE. A hub sale, or one where isFoodbook() is false, goes to pay().
        boolean pending = OrderTaTabletFragment.obtainSaleSession(fragment).getSale().isFoodbook()
                && !Sale.HUB_TYPE.equals(OrderTaTabletFragment.readSaleSession(fragment).getSale().getSaleType());
        if (pending) {
            fragment.sendOrderToServer();
            return;
        }
        fragment.pay();
    }
}
