package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One payment method's amount for a shift. Only amount, amountSystem, currency, and the payment
 * method id and name have getters. The store, brand and company uids and shiftId can be set here
 * but not read back through this class. The amounts are doubles and default to 0.0; the strings
 * default to null.
 */
public class PaymentEntry implements Serializable {

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("currency")
    private String currency;
    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("payment_method_name")
    private String paymentMethodName;
    @SerializedName("amount")
    private double amount;
    @SerializedName("amount_system")
    private double amountSystem;
    @SerializedName("shift_id")
    private String shiftId;

    /**
     * @return the amount
     */
    public final double getAmount() {
        return amount;
    }

    /**
     * @return the amountSystem
     */
    public final double getAmountSystem() {
        return amountSystem;
    }

    /**
     * @return the currency
     */
    public final String getCurrency() {
        return currency;
    }

    /**
     * @return the paymentMethodId
     */
    public final String getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     * @return the paymentMethodName
     */
    public final String getPaymentMethodName() {
        return paymentMethodName;
    }

    /**
     * @param amount the amount to set
     */
    public final void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @param amountSystem the amountSystem to set
     */
    public final void setAmountSystem(double amountSystem) {
        this.amountSystem = amountSystem;
    }

    /**
     * @param brandUid the brandUid to set
     */
    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    /**
     * @param companyUid the companyUid to set
     */
    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    /**
     * @param currency the currency to set
     */
    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @param paymentMethodId the paymentMethodId to set
     */
    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * @param paymentMethodName the paymentMethodName to set
     */
    public final void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    /**
     * @param shiftId the shiftId to set
     */
    public final void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * @param storeUid the storeUid to set
     */
    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }
}
