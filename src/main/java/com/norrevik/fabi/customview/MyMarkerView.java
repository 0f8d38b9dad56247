package com.norrevik.fabi.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.norrevik.fabi.R;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Marker of the report line and bar charts: shows the amount of the chosen entry.
 */
public class MyMarkerView extends MarkerView {
    private final TextView valueText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = findViewById(R.id.value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        valueText.setText(CurrencyFormat.formatWithCurrency(e.getY()));
        super.refreshContent(e, highlight);
    }
}
