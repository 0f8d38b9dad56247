package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;

import java.io.Serializable;

/**
 * Starts with only an action. Attach the result with setPaymentAlert, otherwise getPaymentAlert
 * returns null. message has no accessors.
 */
public class PaymentAlertEvent implements Serializable {
    @json.JsonKey("action")
    protected String action;
    @json.JsonKey("message")
    private String message;
    @json.JsonKey("payment_alert")
    private PaymentResult paymentAlert;

    public PaymentAlertEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final PaymentResult getPaymentAlert() {
        return this.paymentAlert;
    }

    public final void setPaymentAlert(PaymentResult paymentResult) {
        this.paymentAlert = paymentResult;
    }
}
