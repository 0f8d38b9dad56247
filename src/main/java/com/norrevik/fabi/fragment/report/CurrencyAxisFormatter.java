/*
 * Formats a chart axis value as money: the current currency code, a space, then the compact form
 * of the value. The stored fragment is never read here.
 */
package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.util.CurrencyFormat;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class CurrencyAxisFormatter extends ValueFormatter {
    final BaseReportFragment fragment;

    public CurrencyAxisFormatter(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String getFormattedValue(float value) {
        return CurrencyFormat.currentCurrencyCode() + " " + CurrencyFormat.formatCompact(value);
    }
}
