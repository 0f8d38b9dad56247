// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// draws the data set's entries as slices of a circle, each with its colour, around a hole.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawSliceText(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected List<Object[]> legendItems() {
        List<Object[]> items = new ArrayList<>();
        IPieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) items.add(new Object[]{set.getColor(i), set.getEntryForIndex(i).getLabel()});
        return items;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        IPieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
        if (total == 0) return;
        float radius = Math.min(right - left, bottom - top) / 2;
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float lr = radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.65f);
            float tx = cx + (float) Math.cos(mid) * lr, ty = cy + (float) Math.sin(mid) * lr;
            paint.setColor(set.getValueTextColor());
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? Math.abs(e.getValue()) / total * 100 : e.getValue();
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), tx, ty, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), tx, ty + paint.getTextSize(), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
    }
}
