/*
 * Payout destination details: payout type, account numbers and names for the momo and bank kinds,
 * bank name, request id and QR type. Getters cover only the account names and numbers.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PayoutAccount implements Serializable {

    @SerializedName("payout_type")
    private String payoutType;

    @SerializedName("momo_account_number")
    private String momoAccountNumber;

    @SerializedName("momo_account_name")
    private String momoAccountName;

    @SerializedName("bank_account_number")
    private String bankAccountNumber;

    @SerializedName("bank_account_name")
    private String bankAccountName;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("qrType")
    private String qrType;

    /**
     * Expected text values for payoutType, which has no getter in this class.
     */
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
