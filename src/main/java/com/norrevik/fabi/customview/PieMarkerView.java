package com.norrevik.fabi.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.norrevik.fabi.R;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Marker of the report pie charts: shows the label and the amount of the chosen slice.
 */
public class PieMarkerView extends MarkerView {
    private final TextView titleText;
    private final TextView valueText;

    public PieMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        titleText = findViewById(R.id.title);
        valueText = findViewById(R.id.value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        titleText.setText(e instanceof PieEntry ? ((PieEntry) e).getLabel() : "");
        valueText.setText(CurrencyFormat.formatWithCurrency(e.getY()));
        super.refreshContent(e, highlight);
    }
}
