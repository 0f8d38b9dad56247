package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import json.JsonKey;

/**
 * Wallet and bank account fields sit side by side. payoutType, requestId and qrType have no
 * getters in this class.
 */
public class PayoutAccount implements Serializable {

    @JsonKey("payout_type")
    private String payoutType;

    @JsonKey("momo_account_number")
    private String momoAccountNumber;

    @JsonKey("momo_account_name")
    private String momoAccountName;

    @JsonKey("bank_account_number")
    private String bankAccountNumber;

    @JsonKey("bank_account_name")
    private String bankAccountName;

    @JsonKey("bank_name")
    private String bankName;

    @JsonKey("requestId")
    private String requestId;

    @JsonKey("qrType")
    private String qrType;

    public static final String PAYOUT_TYPE_STATIC = "STATIC";
    public static final String PAYOUT_TYPE_DYNAMIC = "DYNAMIC";

    public final String getBankAccountName() {
        return bankAccountName;
    }

    public final String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public final String getMomoAccountName() {
        return momoAccountName;
    }

    public final String getMomoAccountNumber() {
        return momoAccountNumber;
    }
}
