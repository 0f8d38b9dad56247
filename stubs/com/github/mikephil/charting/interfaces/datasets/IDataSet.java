// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    YAxis.AxisDependency getAxisDependency();
}
