/*
 * Base totals shared by the report models through inheritance: commission, discount, people count,
 * gross and net revenue, and total sales. Only revenueNet has a public getter; subclasses reach
 * the other fields through protected access.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportSummary implements Serializable {
    @SerializedName("commission_amount")
    protected double commissionAmount;
    @SerializedName("discount_amount")
    protected double discountAmount;
    @SerializedName("peo_count")
    protected double peoCount;
    @SerializedName("revenue_gross")
    protected double revenueGross;
    @SerializedName("revenue_net")
    protected double revenueNet;
    @SerializedName("total_sales")
    protected double totalSales;

    public final double getRevenueNet() {
        return revenueNet;
    }
}
