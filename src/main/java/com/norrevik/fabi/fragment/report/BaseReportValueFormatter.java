package com.norrevik.fabi.fragment.report;

import chart.ChartValueFormatter;

import com.norrevik.fabi.util.CurrencyFormat;

public class BaseReportValueFormatter extends ChartValueFormatter {

    final BaseReportFragment fragment;

    public BaseReportValueFormatter(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Chart values are shown as the current currency code, one space, then the compact amount.
     */
    @Override
    public final String formatValue(float value) {
        return CurrencyFormat.currentCurrencyCode() + " " + CurrencyFormat.formatCompact(value);
    }

}
