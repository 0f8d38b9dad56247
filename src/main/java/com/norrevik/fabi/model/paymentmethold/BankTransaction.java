/*
 * Read-only holder for one bank transaction parsed from JSON keys transDesc, amount,
 * bankTransactionTime and reciprocalName; the class declares no setters or constructor, so its
 * fields are set by Gson's reflective deserialization.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.annotations.SerializedName;

public class BankTransaction {
    @SerializedName("transDesc")
    private String transDesc;

    @SerializedName("amount")
    private double amount;

    @SerializedName("bankTransactionTime")
    private String bankTransactionTime;

    @SerializedName("reciprocalName")
    private String reciprocalName;

    public final double getAmount() {
        return amount;
    }

    public final String getBankTransactionTime() {
        return bankTransactionTime;
    }

    public final String getReciprocalName() {
        return reciprocalName;
    }

    public final String getTransDesc() { return transDesc; }
}
