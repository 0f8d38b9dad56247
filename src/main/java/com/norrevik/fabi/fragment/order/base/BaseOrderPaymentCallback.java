/*
 * Connects a payment flow to one order screen and ties each answer to the session id captured at
 * construction, so a callback arriving for an order that is no longer current is refused.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Activity;

import com.norrevik.fabi.bussiness.payorder.PaymentCallback;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class BaseOrderPaymentCallback implements PaymentCallback {

    final BaseOrderAllNew host;
    final String sessionId;

    public BaseOrderPaymentCallback(BaseOrderAllNew host, String sessionId) {
        this.host = host;
        this.sessionId = sessionId;
    }

    @Override
    public final Activity getActivity() {
        return BaseOrderAllNew.getOwnerActivity(host);
    }

    @Override
    public final boolean isBusy() {
        // Besides answering, a ready host showing the matching session has onViewReady called as a
        // side effect before true is returned.
        if (host.isReady() && host.isCurrentOrder(sessionId)) {
            host.onViewReady();
            return true;
        }
        return false;
    }

    @Override
    public final boolean handlePayment(double amount, PaymentTransaction transaction, int cashbackPercent) {
        // A payment is attempted only when the host is ready, still shows this session and is
        // payable; a successful attempt records this session id as the last payment id.
        if (host.isReady() && host.isCurrentOrder(sessionId) && host.isPayable()) {
            boolean success = host.canHandlePayment(transaction, cashbackPercent);
            if (success) {
                BaseOrderAllNew.setLastPaymentId(host, sessionId);
            }
            return success;
        }
        return false;
    }
}
