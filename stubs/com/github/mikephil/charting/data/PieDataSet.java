// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// the slices of a pie and the gap between them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setAutomaticallyDisableSliceSpacing(boolean enabled) {
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
