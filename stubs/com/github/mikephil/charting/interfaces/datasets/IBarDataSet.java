// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    /** {start, end} colours, or null for plain bars. */
    int[] getGradientColor();
}
