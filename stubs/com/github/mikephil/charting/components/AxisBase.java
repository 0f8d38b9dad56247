// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// an axis: its range, how many labels it shows and how they are written.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean centerAxisLabels;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    /** The step between labels: at least the granularity when that is enabled. */
    public float labelStep(float range) {
        float step = range / Math.max(1, labelCount - 1);
        return granularityEnabled ? Math.max(step, granularity) : step;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = Math.max(2, labelCount);
    }

    public void setLabelCount(int labelCount, boolean force) {
        setLabelCount(labelCount);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, else the given data minimum. */
    public float minimumOr(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    /** The set maximum, else the given data maximum. */
    public float maximumOr(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }
}
