/*
 * Holds one day's total amount and bill count, dated by both a date string and a numeric
 * tran_date. Gson fills every field from JSON, and each is exposed only through a read-only
 * getter.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DailyTotal implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("tran_date")
    private long tranDate;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("total_bill")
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
