/*
 * Turns a chart x value into a text label by truncating it to an int and using that as an index
 * into the label list passed to the constructor.
 */
package com.norrevik.fabi.fragment.report;

import java.util.ArrayList;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class IndexLabelFormatter extends ValueFormatter {
    final BaseReportFragment fragment;
    final ArrayList labels;

    public IndexLabelFormatter(BaseReportFragment fragment, ArrayList xLabels) {
        this.fragment = fragment;
        this.labels = xLabels;
    }

    @Override
    public final String getFormattedValue(float value) {
        int index = (int) value;
        // A cast to int truncates toward zero, so 2.7 reads label 2 and -0.5 reads label 0.
        // Indexes below zero or at or past the list size give an empty label.
        if (index < labels.size() && index >= 0) {
            return (String) labels.get(index);
        }
        return "";
    }
}
