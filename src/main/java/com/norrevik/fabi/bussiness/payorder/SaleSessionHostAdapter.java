/*
 * Adapts a PaymentSessionHost to the PaymentCallback interface that PaidCloseFlow expects by
 * forwarding each call to the host.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.app.Activity;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class SaleSessionHostAdapter implements PaymentCallback {

    final PaymentSessionHost host;

    public SaleSessionHostAdapter(PaymentSessionHost host) {
        this.host = host;
    }

    @Override
    public final Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public final boolean isBusy() {
        // isBusy returns the host's manual-payment flag unchanged.
        return host.isManualPaymentAllowed();
    }

    @Override
    public final boolean handlePayment(
            double amount,
            PaymentTransaction transaction,
            int type) {

        // The completion decision stays with the host. This adapter adds no checks.
        return host.tryComplete(amount, transaction, type);
    }
}
