package com.norrevik.fabi.model.syberel;

import java.io.Serializable;

/**
 * One payment method and its amount. paymentMethodId can be set but has no getter in this class.
 */
public class CashPaymentLine implements Serializable {
    @mc.b_2("payment_method_id")   private String paymentMethodId;
    @mc.b_2("payment_method_name") private String paymentMethodName;
    @mc.b_2("amount")              private double amount;

    public final double getAmount() {
        return amount;
    }

    public final String getPaymentMethodName() {
        return paymentMethodName;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public final void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }
}
