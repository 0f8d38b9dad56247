// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// a chart with an x axis and left/right y axes: draws the grid and the labels, then the series.
// Dragging and zooming are not offered; their settings are kept only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    protected float left, top, right, bottom, xMin, xMax;
    private final float[][] yRange = new float[2][];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Extra room on each side of the x range (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    protected float px(float x) {
        return xMax == xMin ? (left + right) / 2 : left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    protected float py(float y, YAxis.AxisDependency side) {
        float[] r = yRange[side.ordinal()];
        return bottom - (y - r[0]) / (r[1] - r[0]) * (bottom - top);
    }

    /** Whether entry values are written beside the points. */
    protected boolean drawValues() {
        return data.getEntryCount() <= maxVisibleValueCount;
    }

    @Override
    protected void drawData(Canvas canvas, float l, float t, float r, float b) {
        float text = paint.getTextSize();
        float[] all = data.bounds(null);
        xMin = xAxis.minimumOr(all[0] - xPadding());
        xMax = xAxis.maximumOr(all[1] + xPadding());
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float[] bounds = data.bounds(axis.getAxisDependency());
            if (bounds[2] > bounds[3]) bounds = all;
            float min = axis.minimumOr(Math.min(0f, bounds[2]));
            float max = axis.maximumOr(Math.max(bounds[3], min + 1f));
            yRange[axis.getAxisDependency().ordinal()] = new float[]{min, max};
        }
        left = l + (axisLeft.isEnabled() ? labelWidth(axisLeft) : text);
        right = r - (axisRight.isEnabled() ? labelWidth(axisRight) : text);
        top = t + text;
        bottom = b - text * 1.8f;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, axisLeft, left - text / 3, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, right + text / 3, Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            float step = xAxis.labelStep(xMax - xMin);
            float start = (float) Math.ceil(xMin);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = start; x <= xMax && step > 0; x += step) {
                float at = xAxis.isCenterAxisLabelsEnabled() ? x + step / 2 : x;
                if (at > xMax) break;
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), px(at), bottom + text * 1.3f, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px(at), top, px(at), bottom, paint);
                }
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        drawSeries(canvas);
    }

    private float labelWidth(YAxis axis) {
        float[] range = yRange[axis.getAxisDependency().ordinal()];
        String label = axis.getValueFormatter().getAxisLabel(range[1], axis);
        return paint.measureText(label) + paint.getTextSize();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        YAxis.AxisDependency side = axis.getAxisDependency();
        float[] range = yRange[side.ordinal()];
        float step = axis.labelStep(range[1] - range[0]);
        paint.setTextAlign(align);
        for (float y = range[0]; y <= range[1] + step / 1000 && step > 0; y += step) {
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getValueFormatter().getAxisLabel(y, axis), x, py(y, side) + paint.getTextSize() / 3, paint);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, py(y, side), right, py(y, side), paint);
            }
        }
    }

    /** Draws the data sets with px/py. */
    protected abstract void drawSeries(Canvas canvas);

    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled() || !drawValues()) return;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(set.getValueTextColor());
        canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - paint.getTextSize() / 2, paint);
    }
}
