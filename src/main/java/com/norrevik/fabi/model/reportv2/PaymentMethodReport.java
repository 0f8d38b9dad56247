/*
 * Totals for one payment method, with its own amount, count and bill figures because it does not
 * extend ReportSummary. It also carries per-day DailyTotal rows and a display color that can be
 * set after parsing.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;
import report.DailyTotal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao phuong thuc thanh toan.
 */
public class PaymentMethodReport implements Serializable {
    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("payment_method_name")
    private String paymentMethodName;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("total_bill")
    private double totalBill;
    @SerializedName("list_data")
    private ArrayList<DailyTotal> listData;
    @SerializedName("color")
    private String color;

    /**
     * Sets the identity and two of the totals; totalBill, listData and color stay at their
     * defaults unless Gson or setColor fills them.
     */
    public PaymentMethodReport(String paymentMethodId, String paymentMethodName,
                               double totalAmount, double totalCount) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodName = paymentMethodName;
        this.totalAmount = totalAmount;
        this.totalCount = totalCount;
    }

    public final String getColor() {
        return color;
    }

    public final ArrayList getListData() {
        return listData;
    }

    public final String getPaymentMethodName() {
        return paymentMethodName;
    }

    public final double getTotalAmount() {
        return totalAmount;
    }

    public final double getTotalBill() {
        return totalBill;
    }

    public final void setColor(String color) {
        this.color = color;
    }
}
