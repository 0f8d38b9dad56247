/*
 * Amount recorded against one payment method, identified by its id and display name, serialized by
 * Gson. The id can be set but has no getter here, so this class only carries it through
 * serialization.
 */
package com.norrevik.fabi.model.syberel;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class CashPaymentLine implements Serializable {
    @SerializedName("payment_method_id")   private String paymentMethodId;
    @SerializedName("payment_method_name") private String paymentMethodName;
    @SerializedName("amount")              private double amount;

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
