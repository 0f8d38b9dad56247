/*
 * Follows the same flow as TaTabletPaymentCallback, except that submitPayment calls replacePayment
 * on the sale session instead of pay. After that, the sale decides between a server send and the
 * fragment's pay step.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class TaTabletPaymentCallbackAlt implements MomoPaymentRequester {

    final OrderTaTabletFragment fragment;

    public TaTabletPaymentCallbackAlt(OrderTaTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void reset() {
        String tableId = OrderTaTabletFragment.currentTableId;
        fragment.onOrderUpdated();
    }

    @Override
    public void submitPayment(double amount, PaymentTransaction txn, PaymentMethod method, String subId) {
        OrderTaTabletFragment.fetchSaleSession(fragment).replacePayment(amount, txn, method, subId);
        // equals is called on the constant, so a null sale type counts as not hub. When
        // isFoodbook() is true, such a sale is sent to the server.
        boolean required = OrderTaTabletFragment.saleSessionOf(fragment).getSale().isFoodbook()
                && !Sale.HUB_TYPE.equals(OrderTaTabletFragment.sessionOf(fragment).getSale().getSaleType());
        if (required) {
            fragment.sendOrderToServer();
            return;
        }
        fragment.pay();
    }
}
