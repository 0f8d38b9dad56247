package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Totals for one payment method. paymentMethodId can be set but has no getter.
 * getPaymentMethodName returns the raw value, which may be null. The totals default to 0.0.
 */
public class PaymentMethodSales implements Serializable {

    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("payment_method_name")
    private String paymentMethodName;
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("total_amount")
    private double totalAmount;

    /**
     * @return the totalAmount
     */
    public final double getTotalAmount() {
        return this.totalAmount;
    }

    /**
     * @return the totalCount
     */
    public final double getTotalCount() {
        return this.totalCount;
    }

    /**
     * @return the paymentMethodName
     */
    public final String getPaymentMethodName() {
        return this.paymentMethodName;
    }

    /**
     * @param d the totalAmount to set
     */
    public final void setTotalAmount(double d) {
        this.totalAmount = d;
    }

    /**
     * @param d the totalCount to set
     */
    public final void setTotalCount(double d) {
        this.totalCount = d;
    }

    /**
     * @param str the paymentMethodId to set
     */
    public final void setPaymentMethodId(String str) {
        this.paymentMethodId = str;
    }

    /**
     * @param str the paymentMethodName to set
     */
    public final void setPaymentMethodName(String str) {
        this.paymentMethodName = str;
    }
}
