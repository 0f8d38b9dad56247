package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import json.JsonKey;

import java.io.Serializable;

/**
 * A wallet reference with its balance, which starts at zero.
 */
public class SaleWallet implements Serializable {

    @JsonKey("wallet_id") private String walletId;
    @JsonKey("wallet_name") private String walletName;
    @JsonKey("balance") private double balance;

    public SaleWallet() {
        balance = 0;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * A null or empty name is returned as "".
     */
    public String getWalletName() {
        if(TextUtils.isEmpty(walletName)) return "";
        return walletName;
    }
}
