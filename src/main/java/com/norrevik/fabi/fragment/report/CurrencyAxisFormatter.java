package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.util.CurrencyFormat;

public class CurrencyAxisFormatter extends n5.e_2 {
    final BaseReportFragment fragment;

    public CurrencyAxisFormatter(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String a(float value) {
        // Gives the currency code, one space, then the compact amount.
        return CurrencyFormat.currentCurrencyCode() + " " + CurrencyFormat.formatCompact(value);
    }
}
