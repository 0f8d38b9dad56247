/*
 * Shared base for report screens that sets up charts and the report date range. When the view is
 * created it loads the saved report range, falling back to the start and end of today, and reads
 * an hour offset from the POS data. formatDateRange later uses that offset to shift timestamps for
 * display. Helpers style line and pie charts with a fixed ten-color palette, add up to five weekly
 * line series, and fill a linear layout with dashboard item views. onCreate must run first,
 * because it obtains the inflater that populateLayout uses.
 */
package com.norrevik.fabi.fragment.report;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.MyMarkerView;
import com.norrevik.fabi.customview.PieMarkerView;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.util.DateUtils;

import dashboard.DashboardItemHolder;

import java.util.ArrayList;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.norrevik.fabi.util.PosHelper;

public class BaseReportFragment extends BaseFragment {
    /**
     * Set in onCreate from the activity's layout inflater service; populateLayout depends on it.
     */
    protected LayoutInflater inflater;
    protected final String tag3 = getClass().getSimpleName();
    /**
     * Palette used by index: line series take colors 0 to 4 through addLineDataSets, and pie
     * slices use the whole list.
     */
    protected String[] chartColors = {
            "#005EA5", "#E84A4A", "#FECE13", "#6EC6EB", "#B07C29",
            "#BAB6AB", "#E63087", "#9475AE", "#42AD4D", "#FFA64D"
    };
    /**
     * Report range as formatted date-time strings plus its title; they start empty so
     * onViewCreated can tell whether a saved range filled them.
     */
    protected String toText = "", fromText = "", todayLabel = "";
    /**
     * Hours added to both ends in formatDateRange, taken from the open-at value of the POS extra
     * data.
     */
    protected int timezoneOffset = 0;

    public static void showNetworkError(TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(App.getInstance().getStringRes(R.string.error_network));
    }

    public static void showNoData(TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(App.getInstance().getStringRes(R.string.not_data));
        tv.setOnClickListener(new SupportClickListener(0));
    }

    public static void styleLineSet(LineDataSet ds, String color) {
        // A zero value-text size hides the point labels and circles are off, so only a thin
        // one-unit line in the given color is drawn.
        ds.setFillAlpha(110);
        ds.setColor(Color.parseColor(color));
        ds.setValueTextColor(Color.parseColor(color));
        ds.setCircleColor(Color.parseColor(color));
        ds.setLineWidth(1f);
        ds.setCircleRadius(3f);
        ds.setDrawCircles(false);
        ds.setValueTextSize(0f);
        ds.setDrawFilled(false);
    }

    public static void styleCurvedLineSet(LineDataSet ds, String color) {
        // Same base styling as styleLineSet but with a filled, smoothed curve; the later
        // setFillAlpha call replaces this one, so the fill is drawn in a fixed blue at alpha 35 of
        // 255 whatever the line color.
        ds.setFillAlpha(110);
        ds.setColor(Color.parseColor(color));
        ds.setValueTextColor(Color.parseColor(color));
        ds.setCircleColor(Color.parseColor(color));
        ds.setLineWidth(1f);
        ds.setCircleRadius(3f);
        ds.setDrawCircles(false);
        ds.setValueTextSize(0f);
        ds.setDrawFilled(true);
        ds.setFillColor(Color.rgb(5, 96, 166));
        ds.setFillAlpha(35);
        ds.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    }

    public final void setupLineChart(LineChart lc, ArrayList<String> times) {
        // Dragging and axis scaling stay on while pinch and double-tap zoom are off; the right
        // axis, description and legend are hidden.
        lc.setDragEnabled(true);
        lc.setScaleEnabled(true);
        lc.setPinchZoom(false);
        lc.setDoubleTapToZoomEnabled(false);
        lc.setDrawGridBackground(false);
        lc.getAxisRight().setEnabled(false);
        lc.getDescription().setEnabled(false);
        lc.setExtraBottomOffset(10f);
        MarkerView mv = new MyMarkerView(activity, R.layout.custom_marker_view);
        mv.setChartView(lc);
        lc.setMarker(mv);
        XAxis xAxis = lc.getXAxis();
        // X labels come from the times list by entry index, so times must line up with the entry x
        // values.
        xAxis.setValueFormatter(new IndexLabelFormatter(this, times));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(5);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole indexes, so zooming in never asks for a label
        // between two entries of times.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        YAxis leftAxis = lc.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setLabelCount(5);
        leftAxis.setTextSize(10f);
        // Anchoring the left axis at zero keeps the scale from starting at the lowest value, so
        // small differences are not exaggerated.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new CurrencyAxisFormatter(this));
        lc.getLegend().setEnabled(false);
        lc.invalidate();
        lc.notifyDataSetChanged();
    }

    public final void setupPieChart(PieChart pieChart) {
        // Slice text and the legend are hidden, so values are read only through the marker view;
        // the transparent ring at radius 50 sits just outside the hole at 45.
        pieChart.setDrawSliceText(false);
        pieChart.setDrawMarkers(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.getDescription().setEnabled(false);
        MarkerView mv = new PieMarkerView(activity, R.layout.pie_marker_view);
        mv.setChartView(pieChart);
        pieChart.setMarker(mv);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(50f);
        pieChart.setHoleRadius(45f);
    }

    public final void setupPieChartData(
            PieChart pieChart,
            ArrayList pieEntries) {

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        // The one-unit slice space is dropped on its own when a slice is too small to show it.
        pieDataSet.setAutomaticallyDisableSliceSpacing(true);

        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : chartColors)
            colors.add(Color.parseColor(color));
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextSize(11f);
        pieDataSet.setValueTextColor(Color.WHITE);

        PieData pieData = new PieData(pieDataSet);
        // Values are shown as percentages of the total: for entries 30 and 10 the slices read 75 %
        // and 25 %; with more than ten slices the colors repeat from the start of the palette.
        pieChart.setUsePercentValues(true);
        PercentFormatter pvf = new PercentFormatter(pieChart);
        pieData.setValueFormatter(pvf);

        pieChart.setData(pieData);

        // Animate both phases from 0 to 1 over one second
        pieChart.animateXY(1000, 1000);
        pieChart.invalidate();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Fetched here rather than per call so every helper shares one inflater tied to the host
        // activity.
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The saved report range wins when present. Both dates must be empty to fall back to today.
        // If only one is empty, it stays empty.
        DateRange ar = App.getInstance().getReportDateRange();
        if (ar != null) {
            fromText = ar.getStartDate();
            toText = ar.getEndDate();
            todayLabel = ar.getTitleTime();
        }
        if (fromText.isEmpty() && toText.isEmpty()) {
            // The fallback strings use the same format as the saved ones, and the title comes from
            // the today string resource.
            fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getStartOfDay());
            toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getEndOfDay());
            todayLabel = activity.getResources().getString(R.string.to_day);
        }
        // POS data and its extra data must already be loaded here, because both are dereferenced;
        // the offset is re-read each time the view is created.
        this.timezoneOffset = App.getInstance().getPosData().getExtraData().getOpenAt();
    }

    // Both ends are shifted by the timezone offset before formatting
    public final String formatDateRange(long start, long end) {
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.from, ": ", builder);
        // Example: with an offset of 7, each end is moved 7 × ONE_HOUR_MILLIS later before
        // formatting, and the text reads from-label, colon, start, dash, to-label, colon, end.
        return builder.append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(start + timezoneOffset * DateUtils.ONE_HOUR_MILLIS))
                .append(" - ")
                .append(App.getInstance().getStringRes(R.string.to)).append(": ")
                .append(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(end + timezoneOffset * DateUtils.ONE_HOUR_MILLIS))
                .toString();
    }

    public final void populateLayout(LinearLayout layout, ArrayList items) {
        // Clearing first makes repeated calls replace the rows rather than append to them; each
        // item gets a fresh holder, inflated without a parent and bound before its view is added.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            DashboardItemHolder holder = new DashboardItemHolder(getContext());
            holder.createView(inflater, null);
            holder.bind(items.get(i));
            layout.addView(holder.getView());
        }
    }

    public final void addLineDataSets(
            ArrayList dataSets,
            ArrayList<String> weekLabels,
            ArrayList week1,
            ArrayList week2,
            ArrayList week3,
            ArrayList week4,
            ArrayList week5) {

        // Only indexes 0 to 4 build a series, pairing label i with the matching week list and
        // palette color i. Labels past the fifth are ignored, and with three labels only week1 to
        // week3 are added, in colors 0 to 2.
        for (int i = 0; i < weekLabels.size(); i++) {
            if (i == 0) {
                LineDataSet lds = new LineDataSet(week1, weekLabels.get(i));
                BaseReportFragment.styleLineSet(lds, chartColors[i]);
                dataSets.add(lds);
            } else if (i == 1) {
                LineDataSet lds = new LineDataSet(week2, weekLabels.get(i));
                BaseReportFragment.styleLineSet(lds, chartColors[i]);
                dataSets.add(lds);
            } else if (i == 2) {
                LineDataSet lds = new LineDataSet(week3, weekLabels.get(i));
                BaseReportFragment.styleLineSet(lds, chartColors[i]);
                dataSets.add(lds);
            } else if (i == 3) {
                LineDataSet lds = new LineDataSet(week4, weekLabels.get(i));
                BaseReportFragment.styleLineSet(lds, chartColors[i]);
                dataSets.add(lds);
            } else if (i == 4) {
                LineDataSet lds = new LineDataSet(week5, weekLabels.get(i));
                BaseReportFragment.styleLineSet(lds, chartColors[i]);
                dataSets.add(lds);
            }
        }
    }
}
