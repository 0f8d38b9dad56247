/*
 * Carries one payment method's totals for a report: amount, tender, change, count, currency, and
 * the method's id and name. Gson maps each field from its snake_case JSON key. Every value is
 * stored and returned as given, and nothing here relates tender, change and amount to each other
 * or checks the currency.
 */
package app.report2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethodSummary implements Serializable {
    @SerializedName("total_amount")
    private double totalAmount;
    /**
     * Change, tender and amount are separate stored values. A tender of 100 and a change of 20 do
     * not make this class report 80 as totalAmount.
     */
    @SerializedName("total_change_amount")
    private double totalChangeAmount;
    /**
     * Holds the raw currency string from the JSON, or null when the key is absent, since no
     * default is assigned.
     */
    @SerializedName("currency")
    private String currency;
    /**
     * A count held as a double, so any caller that shows it as a whole number must round or format
     * it first.
     */
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("payment_method_name")
    private String paymentMethodName;
    @SerializedName("total_tender_amount")
    private double totalTenderAmount;

    public final double getTotalAmount() {
        return this.totalAmount;
    }

    public final double getTotalChangeAmount() {
        return this.totalChangeAmount;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final double getTotalCount() {
        return this.totalCount;
    }

    public final String getPaymentMethodName() {
        return this.paymentMethodName;
    }

    public final double getTotalTenderAmount() {
        return this.totalTenderAmount;
    }

    public final void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final void setTotalChangeAmount(double totalChangeAmount) {
        this.totalChangeAmount = totalChangeAmount;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public final void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public final void setTotalTenderAmount(double totalTenderAmount) {
        this.totalTenderAmount = totalTenderAmount;
    }

}
