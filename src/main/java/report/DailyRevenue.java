/*
 * Holds one date's revenue and transaction count from JSON. Only revenue is readable, and it is a
 * float rather than the double used by many other report classes.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DailyRevenue implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("revenue")
    private float revenue;

    @SerializedName("transaction_quantity")
    private float transactionQuantity;

    public float getRevenue() {
        return revenue;
    }
}
