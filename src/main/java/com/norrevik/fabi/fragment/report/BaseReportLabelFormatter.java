/*
 * Turns a chart axis value into a text label by truncating it to an index into the label list
 * given at construction.
 */
package com.norrevik.fabi.fragment.report;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class BaseReportLabelFormatter extends ValueFormatter {

    final BaseReportFragment fragment;

    final ArrayList labels;

    public BaseReportLabelFormatter(BaseReportFragment fragment, ArrayList labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public final String getFormattedValue(float value) {
        // The int cast truncates toward zero, so 2.7 reads label 2 and -0.5 becomes 0 and reads
        // the first label. Indexes outside the list give an empty string instead of throwing.
        int i = (int) value;
        if (i < this.labels.size() && i >= 0) {
            return (String) labels.get(i);
        }
        return "";
    }
}
