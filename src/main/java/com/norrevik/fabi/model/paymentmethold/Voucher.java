/*
 * Serializable voucher read from JSON with id, name, type, amount, sponsor amount and merchant
 * rate; only id, name, type and amount have getters. PERCENT_TYPE is the voucherType string for a
 * percentage voucher and can be compared with getVoucherType().
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Voucher implements Serializable {

    public static final String PERCENT_TYPE = "percent";

    @SerializedName("voucherId")
    private String voucherId;

    @SerializedName("voucherName")
    private String voucherName;

    @SerializedName("voucherType")
    private String voucherType;

    @SerializedName("amount")
    private double amount;

    @SerializedName("amountSponsor")
    private double amountSponsor;

    @SerializedName("merchantRate")
    private String merchantRate;

    public final double getAmount() {
        return amount;
    }

    public final String getVoucherId() {
        return voucherId;
    }

    public final String getVoucherName() {
        return voucherName;
    }

    public final String getVoucherType() {
        return voucherType;
    }
}
