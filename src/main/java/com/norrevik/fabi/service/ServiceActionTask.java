/*
 * Runnable that delivers one PaymentResult to the service reached through a ServiceRef, choosing
 * between the push and alert handlers by kind. The service is read from the ref when the task
 * runs, and the call is made directly on that thread.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public final class ServiceActionTask implements Runnable {
    public final int kind;
    /**
     * Only its service field is used. That field is final, so every run reaches the same
     * FabiParentService.
     */
    public final ServiceRef serviceRef;
    public final PaymentResult paymentResult;

    public ServiceActionTask(ServiceRef serviceRef, PaymentResult paymentResult, int kind) {
        this.kind = kind;
        this.serviceRef = serviceRef;
        this.paymentResult = paymentResult;
    }

    @Override
    public final void run() {
        // The kind mapping is the reverse of PaymentTask's. Kind 0 finishes the payment, and any
        // other kind calls showPaymentAlert.
        switch (this.kind) {
            case 0: {
                FabiParentService service = this.serviceRef.service;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                service.onPaymentPush(this.paymentResult);
                return;
            }
            default: {
                FabiParentService service = this.serviceRef.service;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                service.showPaymentAlert(this.paymentResult);
                return;
            }
        }
    }
}
