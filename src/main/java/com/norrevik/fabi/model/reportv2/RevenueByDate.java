package com.norrevik.fabi.model.reportv2;

import json.JsonKey;

import java.io.Serializable;

/**
 * A per-date revenue entry, used as the list_data element type of ItemReport and SourceReport.
 */
public class RevenueByDate implements Serializable {
    @JsonKey("date")
    private String date;
    @JsonKey("discount_amount")
    private double discountAmount;
    @JsonKey("revenue_gross")
    private double revenueGross;
    @JsonKey("revenue_net")
    private double revenueNet;
    @JsonKey("tran_date")
    private long tranDate;
    @JsonKey("total_bill")
    private double totalBill;

    public RevenueByDate() {
    }

    public final double getRevenueNet() {
        return revenueNet;
    }

    public final long getTranDate() {
        return tranDate;
    }
}
