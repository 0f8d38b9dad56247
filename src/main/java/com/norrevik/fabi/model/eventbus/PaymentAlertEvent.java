/*
 * Event naming an action and carrying a PaymentResult attached later with setPaymentAlert. The
 * message field has no accessor, so it is null unless deserialized.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PaymentAlertEvent implements Serializable {
    @SerializedName("action")
    protected String action;
    @SerializedName("message")
    private String message;
    /**
     * paymentAlert is null until setPaymentAlert runs, so receivers must check for null before
     * using it.
     */
    @SerializedName("payment_alert")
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
