/*
 * Serializable Gson model holding a count and an amount, read from the JSON keys "count" and
 * "amount"; its accessors only store and return these two values.
 */
package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CashCount implements Serializable {

    @SerializedName("count")
    private int count;
    @SerializedName("amount")
    private double amount;

    public final double getAmount() {
        return amount;
    }

    public final int getCount() {
        return count;
    }

    public final void setAmount(double d) {
        this.amount = d;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
