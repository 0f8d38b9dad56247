package debt;

import java.io.Serializable;

import mc.JsonKey;

/**
 * Read-only debt view of one bill, filled only from JSON through the JsonKey names.
 */
public class DebtSummary implements Serializable {
    @JsonKey("total_bill")
    private double totalBill;

    @JsonKey("debt_amount")
    private double debtAmount;

    @JsonKey("customer_name")
    private String customerName;

    @JsonKey("customer_phone")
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
