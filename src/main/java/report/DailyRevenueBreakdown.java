/*
 * Holds one date's gross revenue, bill count, discount and net revenue, as read by Gson from JSON.
 * Unlike DailyBillReport it has no numeric transaction date, so the date string is its only date
 * field. Gross revenue has no getter.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DailyRevenueBreakdown implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("revenue_gross")
    private double revenueGross;

    @SerializedName("total_bill")
    private double totalBill;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("revenue_net")
    private double revenueNet;

    public String getDate() {
        return date;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getRevenueNet() {
        return revenueNet;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
