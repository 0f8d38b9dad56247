package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-day bill row, the element type of PromotionGroup's list_data.
 */
public class DailyBillReport implements Serializable {

    @b_2("date")
    private String date;

    @b_2("tran_date")
    private long tranDate;

    @b_2("total_bill")
    private double totalBill;

    @b_2("revenue_gross")
    private double revenueGross;

    @b_2("discount_amount")
    private double discountAmount;

    @b_2("revenue_net")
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
