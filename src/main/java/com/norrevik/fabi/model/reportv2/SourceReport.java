package com.norrevik.fabi.model.reportv2;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao doanh thu theo source.
 */
public class SourceReport implements Serializable {
    @JsonKey("source_id")
    private String sourceId;
    @JsonKey("source_name")
    private String sourceName;
    @JsonKey("peo_count")
    private double peoCount;
    @JsonKey("total_cost")
    private double totalCost;
    @JsonKey("total_amount")
    private double totalAmount;
    @JsonKey("total_count")
    private double totalCount;
    /**
     * Held as a String here, while the other report classes use a double for total_bill.
     */
    @JsonKey("total_bill")
    private String totalBill;
    @JsonKey("revenue_net")
    private double revenueNet;
    @JsonKey("revenue_gross")
    private double revenueGross;
    @JsonKey("discount_amount")
    private double discountAmount;
    @JsonKey("commission_amount")
    private double commissionAmount;
    @JsonKey("partner_marketing_amount")
    private double partnerMarketingAmount;
    @JsonKey("list_data")
    private ArrayList<RevenueByDate> listData;
    @JsonKey("color")
    private String color;

    /**
     * Sets only the id, cost and bill count. sourceName stays null, so getSourceNameOrId returns
     * the id until a name is set.
     */
    public SourceReport(String sourceId, double totalCost, String totalBill) {
        this.sourceId = sourceId;
        this.totalCost = totalCost;
        this.totalBill = totalBill;
    }

    public final String getColor() {
        return color;
    }

    /**
     * May return null because listData has no initializer.
     */
    public final ArrayList getListData() {
        return listData;
    }

    public final double getRevenueNet() {
        return revenueNet;
    }

    public final String getSourceId() {
        return sourceId;
    }

    /**
     * Falls back to the id only when the name is null. An empty name is returned as it is.
     */
    public final String getSourceNameOrId() {
        return (null == sourceName ? sourceId : sourceName);
    }

    public final String getTotalBill() {
        return totalBill;
    }

    public final void setColor(String color) {
        this.color = color;
    }
}
