package app.report;

import java.io.Serializable;

import json.JsonKey;

/**
 * Net revenue and discount amount, stored exactly as given under revenue_net and discount_amount.
 * Nothing is derived here.
 */
public class RevenueDiscount implements Serializable {
    @JsonKey("revenue_net")
    private double revenueNet;
    @JsonKey("discount_amount")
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
