/*
 * Runnable that delivers one PaymentResult to FabiParentService when executed, taking the alert
 * path or the push path by kind. The result and service are captured at construction and passed on
 * unchanged. The service method runs directly on whichever thread runs this task.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public final class PaymentTask implements Runnable {
    public final int kind;
    public final FabiParentService service;
    public final PaymentResult paymentResult;

    public PaymentTask(FabiParentService service, PaymentResult paymentResult, int kind) {
        this.kind = kind;
        this.service = service;
        this.paymentResult = paymentResult;
    }

    @Override
    public final void run() {
        // Kind 0 passes the result to showPaymentAlert, and any other kind to onPaymentPush.
        // ServiceActionTask maps the kinds the other way round.
        switch (this.kind) {
            case 0: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.showPaymentAlert(this.paymentResult);
                return;
            }
            default: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.onPaymentPush(this.paymentResult);
                return;
            }
        }
    }
}
