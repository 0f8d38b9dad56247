/*
 * Holds a wallet's id, name and balance for a sale, mapped by Gson. The balance starts at 0, and
 * getWalletName returns an empty string when no name is set.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleWallet implements Serializable {

    @SerializedName("wallet_id") private String walletId;
    @SerializedName("wallet_name") private String walletName;
    @SerializedName("balance") private double balance;

    public SaleWallet() {
        balance = 0;
    }

    public double getBalance() {
        return balance;
    }

    public String getWalletName() {
        if(TextUtils.isEmpty(walletName)) return "";
        return walletName;
    }
}
