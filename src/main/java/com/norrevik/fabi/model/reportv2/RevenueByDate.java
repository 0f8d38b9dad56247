/*
 * One dated revenue point, used as the list_data rows of ItemReport and SourceReport. It holds a
 * date label, discount, gross and net revenue, a tranDate timestamp and a bill total; only the net
 * revenue and tranDate are exposed.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RevenueByDate implements Serializable {
    @SerializedName("date")
    private String date;
    @SerializedName("discount_amount")
    private double discountAmount;
    @SerializedName("revenue_gross")
    private double revenueGross;
    @SerializedName("revenue_net")
    private double revenueNet;
    @SerializedName("tran_date")
    private long tranDate;
    @SerializedName("total_bill")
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
