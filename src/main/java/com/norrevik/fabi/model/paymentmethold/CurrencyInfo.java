/*
 * Tender currency settings: an exchange rate, a currency code and a trace number requirement, plus
 * checks that read these values.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CurrencyInfo implements Serializable {

    @SerializedName("exchange_rate")
    private double exchangeRate;

    @SerializedName("tender_currency")
    private String tenderCurrency;

    /**
     * 1: optional
     * 2: mandatory
     */
    @SerializedName("require_traceno")
    private int requireTraceNo;

    public final double getExchangeRate() {
        return exchangeRate;
    }

    public final String getTenderCurrency() {
        return tenderCurrency;
    }

    public final boolean isExchangeRateValid() {
        // Both parts must hold, e.g. rate 25000 with currency "USD" passes. A rate of 0 or below
        // fails, as does an empty currency.
        return !TextUtils.isEmpty(tenderCurrency) && exchangeRate > 0;
    }

    public final boolean isTraceNoMandatory() {
        // Any value other than 1 or 2 makes both checks false, including the default 0 when the
        // key is absent.
        return requireTraceNo == 2;
    }

    public final boolean isTraceNoOptional() {
        return requireTraceNo == 1;
    }

    public final void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public final void setTenderCurrency(String tenderCurrency) {
        this.tenderCurrency = tenderCurrency;
    }
}
