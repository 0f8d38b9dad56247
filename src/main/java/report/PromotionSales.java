/*
 * Holds one promotion's id, name, net revenue and bill count, as read from JSON. It is a flat
 * counterpart to PromotionGroup, with no colour, no daily list and no setters.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PromotionSales implements Serializable {

    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("promotion_name")
    private String promotionName;

    @SerializedName("revenue_net")
    private double revenueNet;

    @SerializedName("total_bill")
    private double totalBill;

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public double getRevenueNet() {
        return revenueNet;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
