package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-day breakdown: bill count, discount and net revenue keyed by the date string.
 */
public class DailyRevenueBreakdown implements Serializable {

    @b_2("date")
    private String date;

    @b_2("revenue_gross")
    private double revenueGross;

    @b_2("total_bill")
    private double totalBill;

    @b_2("discount_amount")
    private double discountAmount;

    @b_2("revenue_net")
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
