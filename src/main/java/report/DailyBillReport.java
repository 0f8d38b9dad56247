/*
 * Carries one day of bill figures, mapped by Gson from the JSON keys named in the annotations: a
 * display date string, a numeric transaction date, a bill count, and gross, discount and net
 * revenue. revenueGross has no getter, and there are no setters, so the figures are read-only once
 * parsed.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DailyBillReport implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("tran_date")
    private long tranDate;

    @SerializedName("total_bill")
    private double totalBill;

    @SerializedName("revenue_gross")
    private double revenueGross;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("revenue_net")
    private double revenueNet;

    public String getDate() {
        return date;
    }

    public double getTotalBill() {
        return totalBill;
    }

    public long getTranDate() {
        return tranDate;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
