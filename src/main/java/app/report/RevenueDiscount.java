/*
 * Serializable, Gson-mapped pair of net revenue and discount amount, set only by the constructor
 * and read through getters, since it has no setters.
 */
package app.report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RevenueDiscount implements Serializable {
    @SerializedName("revenue_net")
    private double revenueNet;
    @SerializedName("discount_amount")
    private double discountAmount;

    public RevenueDiscount(double revenueNet, double discountAmount) {
        this.revenueNet = revenueNet;
        this.discountAmount = discountAmount;
    }

    public final double getDiscountAmount() {
        return this.discountAmount;
    }

    public final double getRevenueNet() {
        return this.revenueNet;
    }
}
