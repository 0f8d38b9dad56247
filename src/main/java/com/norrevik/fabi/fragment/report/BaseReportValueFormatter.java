/*
 * Formats each chart value as the current currency code, a single space, then the compact amount
 * from CurrencyFormat. Both parts are looked up on every call rather than cached.
 */
package com.norrevik.fabi.fragment.report;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.norrevik.fabi.util.CurrencyFormat;

public class BaseReportValueFormatter extends ValueFormatter {

    final BaseReportFragment fragment;

    public BaseReportValueFormatter(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String getFormattedValue(float value) {
        return CurrencyFormat.currentCurrencyCode() + " " + CurrencyFormat.formatCompact(value);
    }

}
