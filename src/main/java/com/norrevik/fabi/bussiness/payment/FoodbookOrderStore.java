/*
 * Keeps a sale, its payment record, an amount and a dispatcher until a request succeeds, then
 * hands them to QrBillCreator to register the sale as pending.
 */
package com.norrevik.fabi.bussiness.payment;

import app.net.response.PdaNetGResponse;

import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.SuccessListener;

public final class FoodbookOrderStore implements SuccessListener<PdaNetGResponse> {

    public final OrderActionDispatcher dispatcher;

    public final Sale sale;

    public final PaymentRecord record;

    public final double amount;

    public FoodbookOrderStore(Sale sale, PaymentRecord record, double amount,
                              OrderActionDispatcher dispatcher) {
        this.sale = sale;
        this.record = record;
        this.amount = amount;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onResponse(PdaNetGResponse response) {
        // The response body is ignored, and success alone triggers registration; the class
        // implements only SuccessListener, so it has no error path.
        QrBillCreator.registerPendingSale(sale, record, amount, dispatcher);
    }
}
