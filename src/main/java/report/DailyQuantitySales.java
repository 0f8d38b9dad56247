package report;

import java.io.Serializable;

import mc.b_2;

/**
 * One row per day. date holds the text form of the day and tranDate its numeric form; both come
 * from the data.
 */
public class DailyQuantitySales implements Serializable {

    @b_2("date")
    private String date;

    @b_2("tran_date")
    private long tranDate;

    @b_2("quantity_sold")
    private double quantitySold;

    @b_2("revenue_gross")
    private double revenueGross;

    @b_2("discount_amount")
    private double discountAmount;

    @b_2("revenue_net")
    private double revenueNet;

    public String getDate() {
        return date;
    }

    public long getTranDate() {
        return tranDate;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getQuantitySold() {
        return quantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
