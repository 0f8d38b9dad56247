/*
 * Holds one day's sales figures as parsed by Gson: a date string, a numeric transaction date,
 * quantity sold, and gross, discount and net revenue. Gross revenue is stored but has no getter,
 * so callers can read only the date fields, quantity, discount and net revenue. There are no
 * setters.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DailyGrossSales implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("tran_date")
    private long tranDate;

    @SerializedName("quantity_sold")
    private double quantitySold;

    @SerializedName("revenue_gross")
    private double revenueGross;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("revenue_net")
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
