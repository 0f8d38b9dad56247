package com.norrevik.fabi.model.paymentmethold;

import json.JsonKey;

/**
 * Getter-only bank transaction data. bankTransactionTime is kept as the raw string, not parsed.
 */
public class BankTransaction {
    @JsonKey("transDesc")
    private String transDesc;

    @JsonKey("amount")
    private double amount;

    @JsonKey("bankTransactionTime")
    private String bankTransactionTime;

    @JsonKey("reciprocalName")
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
