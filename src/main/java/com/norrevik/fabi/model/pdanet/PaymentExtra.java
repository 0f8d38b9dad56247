/*
 * Holds the cash and customer details that go with a sale, serialized by Gson under the given
 * keys. A fresh instance means nothing received, no excess cash, bill printing on, and an empty
 * customer name and phone.
 */
package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Extra payment data sent along with a sale.
 */
public class PaymentExtra implements Serializable {

    @SerializedName("money_received")
    private double moneyReceived = 0;

    @SerializedName("excess_cash")
    private double excessCash = 0;

    /**
     * The Java name differs from the JSON key is_print_bill. getPrintBill and setPrintBill are the
     * only methods that touch it, and it starts at 1.
     */
    @SerializedName("is_print_bill")
    private int print_bill = 1;

    @SerializedName("customer_name")
    private String customerName = "";

    @SerializedName("customer_phone")
    private String customerPhone = "";

    public final String getCustomerName() {
        return customerName;
    }

    public final String getCustomerPhone() {
        return customerPhone;
    }

    public final double getExcessCash() {
        return excessCash;
    }

    public final int getPrintBill() {
        return print_bill;
    }

    public final double getMoneyReceived() {
        return moneyReceived;
    }

    public final void setCustomerName(String customerName) {
        this.customerName= customerName;
    }

    public final void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public final void setPrintBill(int printBill) {
        print_bill = printBill;
    }
}
