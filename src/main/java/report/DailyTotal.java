package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Daily total row. totalBill is a count held as double.
 */
public class DailyTotal implements Serializable {

    @b_2("date")
    private String date;

    @b_2("tran_date")
    private long tranDate;

    @b_2("total_amount")
    private double totalAmount;

    @b_2("total_bill")
    private double totalBill;

    public String getDate() {
        return date;
    }

    public long getTranDate() {
        return tranDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
