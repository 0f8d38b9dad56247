// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// draws each line data set as straight segments between its points, with circles and fill as set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet style = set instanceof LineDataSet ? (LineDataSet) set : null;
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY(), set.getAxisDependency());
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            if (style != null && style.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.getFillColor());
                paint.setAlpha(style.getFillAlpha());
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(style != null ? style.getLineWidth() : 1f));
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY(), set.getAxisDependency());
                if (style == null || style.isDrawCirclesEnabled()) {
                    paint.setColor(style != null ? style.getCircleColor() : set.getColor(0));
                    canvas.drawCircle(x, y, dp(style != null ? style.getCircleRadius() : 4f), paint);
                }
                drawValue(canvas, set, e, x, y);
            }
        }
    }
}
