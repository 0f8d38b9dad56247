// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// a view that holds chart data and draws it plainly, with its legend; without data it says so.
// Markers are kept but not shown (the stand-in has no touch highlighting).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private boolean drawMarkers = true;
    protected float extraBottomOffset;
    private String noDataText = "No chart data available.";

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(dp(11));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = dp(offset);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** The legend's rows: a colour and a label each. */
    protected List<Object[]> legendItems() {
        List<Object[]> items = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) items.add(new Object[]{set.getColor(0), set.getLabel()});
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset;
        if (legend.isEnabled()) {
            float row = paint.getTextSize() * 1.6f;
            boolean atTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            float y = atTop ? top + row * 0.8f : bottom - row * 0.3f;
            float x = getPaddingLeft();
            float box = dp(legend.getFormSize());
            paint.setTextAlign(Paint.Align.LEFT);
            for (Object[] item : legendItems()) {
                paint.setColor((Integer) item[0]);
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + dp(4);
                paint.setColor(Color.DKGRAY);
                String label = item[1] == null ? "" : item[1].toString();
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + dp(legend.getXEntrySpace());
            }
            if (atTop) top += row;
            else bottom -= row;
        }
        drawData(canvas, getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
    }

    /** Draws the data inside the given box. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);
}
