/*
 * Carries one bill's total, the part of it owed as debt and the debtor's name and phone.
 */
package debt;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only debt view of one bill, filled only from JSON through the SerializedName names.
 */
public class DebtSummary implements Serializable {
    /**
     * Both amounts are primitive doubles and stay 0.0 when their keys are absent from the JSON.
     */
    @SerializedName("total_bill")
    private double totalBill;

    @SerializedName("debt_amount")
    private double debtAmount;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_phone")
    private String customerPhone;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public double getDebtAmount() {
        return debtAmount;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
