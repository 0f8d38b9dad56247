package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-promotion sales row; totalBill is a double count.
 */
public class PromotionSales implements Serializable {

    @b_2("promotion_id")
    private String promotionId;

    @b_2("promotion_name")
    private String promotionName;

    @b_2("revenue_net")
    private double revenueNet;

    @b_2("total_bill")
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
