package com.norrevik.fabi.model.reportv2;

import json.JsonKey;

import java.io.Serializable;

/**
 * Shared totals for report rows. Of these fields, only revenueNet has a getter here.
 */
public class ReportSummary implements Serializable {
    @JsonKey("commission_amount")
    protected double commissionAmount;
    @JsonKey("discount_amount")
    protected double discountAmount;
    @JsonKey("peo_count")
    protected double peoCount;
    @JsonKey("revenue_gross")
    protected double revenueGross;
    @JsonKey("revenue_net")
    protected double revenueNet;
    @JsonKey("total_sales")
    protected double totalSales;

    public final double getRevenueNet() {
        return revenueNet;
    }
}
