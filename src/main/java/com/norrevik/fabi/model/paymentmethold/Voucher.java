package com.norrevik.fabi.model.paymentmethold;

import json.JsonKey;

import java.io.Serializable;

/**
 * Voucher data with getters only, so its fields are filled only by deserialization. amountSponsor
 * and merchantRate are mapped but have no accessor here.
 */
public class Voucher implements Serializable {

    public static final String PERCENT_TYPE = "percent";

    @JsonKey("voucherId")
    private String voucherId;

    @JsonKey("voucherName")
    private String voucherName;

    @JsonKey("voucherType")
    private String voucherType;

    @JsonKey("amount")
    private double amount;

    @JsonKey("amountSponsor")
    private double amountSponsor;

    @JsonKey("merchantRate")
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
