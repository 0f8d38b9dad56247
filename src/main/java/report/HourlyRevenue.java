/*
 * Holds revenue and transaction count for one hour label, as read from JSON by Gson. The hour
 * stays a string, and only hour and revenue are readable.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HourlyRevenue implements Serializable {

    @SerializedName("hour")
    private String hour;

    @SerializedName("revenue")
    private float revenue;

    @SerializedName("transaction_quantity")
    private float transactionQuantity;

    public String getHour() {
        return hour;
    }

    public float getRevenue() {
        return revenue;
    }
}
