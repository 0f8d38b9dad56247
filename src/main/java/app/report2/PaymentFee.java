/*
 * Holds three payment-fee totals that Gson reads from snake_case JSON keys: an overall figure and
 * the merchant and end-user figures. Each value is stored and returned as given.
 */
package app.report2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentFee implements Serializable {
    /**
     * Stays 0.0 when the key is absent from the JSON. It is not recomputed from the merchant and
     * end-user fields, so the three can disagree, for example 5.0 here against 2.0 and 2.0.
     */
    @SerializedName("total_payment_fee")
    private double totalPaymentFee;
    @SerializedName("total_payment_fee_merchant")
    private double totalPaymentFeeMerchant;
    @SerializedName("total_payment_fee_enduser")
    private double totalPaymentFeeEnduser;

    public final double getTotalPaymentFee() {
        return this.totalPaymentFee;
    }

    public final double getTotalPaymentFeeEnduser() {
        return this.totalPaymentFeeEnduser;
    }

    public final double getTotalPaymentFeeMerchant() {
        return this.totalPaymentFeeMerchant;
    }

    public final void setTotalPaymentFee(double totalPaymentFee) {
        this.totalPaymentFee = totalPaymentFee;
    }

    public final void setTotalPaymentFeeEnduser(double totalPaymentFeeEnduser) {
        this.totalPaymentFeeEnduser = totalPaymentFeeEnduser;
    }

    public final void setTotalPaymentFeeMerchant(double totalPaymentFeeMerchant) {
        this.totalPaymentFeeMerchant = totalPaymentFeeMerchant;
    }
}
