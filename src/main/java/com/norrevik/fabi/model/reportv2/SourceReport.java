/*
 * Revenue totals for one sales source: people count, cost, amount, count, bills, gross and net
 * revenue, discount, commission and partner marketing. It also carries per-date RevenueByDate rows
 * and a display color. The constructor fills only the id, cost and bill count, and the remaining
 * figures come from Gson. getSourceNameOrId gives a label that falls back to the id when no name
 * was parsed.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao doanh thu theo source.
 */
public class SourceReport implements Serializable {
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("source_name")
    private String sourceName;
    @SerializedName("peo_count")
    private double peoCount;
    @SerializedName("total_cost")
    private double totalCost;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("total_count")
    private double totalCount;
    /**
     * Typed as String here, unlike the numeric total_bill in PaymentMethodReport and
     * RevenueByDate, so its getter returns the text as parsed.
     */
    @SerializedName("total_bill")
    private String totalBill;
    @SerializedName("revenue_net")
    private double revenueNet;
    @SerializedName("revenue_gross")
    private double revenueGross;
    @SerializedName("discount_amount")
    private double discountAmount;
    @SerializedName("commission_amount")
    private double commissionAmount;
    @SerializedName("partner_marketing_amount")
    private double partnerMarketingAmount;
    @SerializedName("list_data")
    private ArrayList<RevenueByDate> listData;
    @SerializedName("color")
    private String color;

    /**
     * Leaves sourceName null, so getSourceNameOrId returns the id until a name is filled in.
     */
    public SourceReport(String sourceId, double totalCost, String totalBill) {
        this.sourceId = sourceId;
        this.totalCost = totalCost;
        this.totalBill = totalBill;
    }

    public final String getColor() {
        return color;
    }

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
     * Falls back only when the name is null; an empty name is returned as-is instead of the id.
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
