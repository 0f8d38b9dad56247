/*
 * Holds one promotion's report row from JSON: its id and name, bill count, gross, discount and net
 * totals, a colour string and a nested list of DailyBillReport entries. Two pairs of keys are both
 * kept, total_discount_amount with discount_amount and total_revenue_net with revenue_net. Only
 * discount_amount and revenue_net have getters. Colour is the only field that can be set after
 * parsing.
 */
package report;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PromotionGroup implements Serializable {

    public static final String NOT_APPLY_PROMOTION = "SALE_NOT_APPLY_PROMOTION";


    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("promotion_name")
    private String promotionName;

    @SerializedName("total_bill")
    private double totalBill;

    @SerializedName("total_revenue_gross")
    private String totalRevenueGross;

    @SerializedName("total_discount_amount")
    private double totalDiscountAmount;

    @SerializedName("total_revenue_net")
    private double totalRevenueNet;

    @SerializedName("revenue_net")
    private double revenueNet;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("color")
    private String color;

    public String getColor() {
        return color;
    }

    @SerializedName("list_data")
    private ArrayList<DailyBillReport> listData;


    public double getDiscountAmount() {
        return discountAmount;
    }


    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    /**
     * Returns the parsed list itself as a raw ArrayList of DailyBillReport. Changes a caller makes
     * to it show up in this group.
     */
    public ArrayList getListData() {
        return listData;
    }

    public double getRevenueNet() {
        return revenueNet;
    }

    public double getTotalBill() {
        return totalBill;
    }


    public void setColor(String color) {
        this.color = color;
    }
}
