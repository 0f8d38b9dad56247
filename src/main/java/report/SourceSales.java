/*
 * Holds one sales source's id, name, net revenue and bill count, as read by Gson from JSON. All
 * four fields have getters and none has a setter.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SourceSales implements Serializable {

    @SerializedName("source_id")
    private String sourceId;

    @SerializedName("source_name")
    private String sourceName;

    @SerializedName("revenue_net")
    private double revenueNet;

    @SerializedName("total_bill")
    private double totalBill;

    public double getRevenueNet() {
        return revenueNet;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
