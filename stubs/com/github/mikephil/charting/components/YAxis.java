// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// a vertical axis, left or right; each data set is measured against one of them.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
