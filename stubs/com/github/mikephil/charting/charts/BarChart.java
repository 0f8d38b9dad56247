// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// draws each bar data set's entries as bars of the data's bar width, up from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float zero = py(0f, set.getAxisDependency()), y = py(e.getY(), set.getAxisDependency());
                paint.setColor(set.getColor(i));
                int[] gradient = set.getGradientColor();
                if (gradient != null) {
                    paint.setShader(new LinearGradient(0, Math.min(y, zero), 0, Math.max(y, zero), gradient[0], gradient[1], Shader.TileMode.CLAMP));
                }
                canvas.drawRect(px(e.getX() - half), Math.min(y, zero), px(e.getX() + half), Math.max(y, zero), paint);
                paint.setShader(null);
                drawValue(canvas, set, e, px(e.getX()), y);
            }
        }
    }
}
