/*
 * Maps a chart x value to a label from the supplied list, using the value truncated to an int as
 * the index. The code is identical to IndexLabelFormatter.
 */
package com.norrevik.fabi.fragment.report;

import java.util.ArrayList;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class PositionLabelFormatter extends ValueFormatter {
    final BaseReportFragment fragment;
    final ArrayList labels;

    public PositionLabelFormatter(BaseReportFragment fragment, ArrayList xLabels) {
        this.fragment = fragment;
        this.labels = xLabels;
    }

    @Override
    public final String getFormattedValue(float value) {
        int index = (int) value;
        // Out-of-range positions return an empty string. For example, with three labels, 3.0 gives
        // "" and 1.9 gives the label at index 1.
        if (index < labels.size() && index >= 0) {
            return (String) labels.get(index);
        }
        return "";
    }
}
