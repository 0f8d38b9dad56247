/*
 * Shows three revenue charts for one date range: a line chart of net revenue per day, a bar chart
 * by weekday, and a line chart by hour. Each chart has a load method that sends its own request
 * for the range in the inherited fromText and toText. Each chart also has a show method that draws
 * the data, shows a no-data message, or on failure shows an error that retries when tapped.
 * Choosing a new range stores it in the App instance and reloads all three charts, which render
 * independently in whatever order their replies arrive. The back icon appears only when the
 * settings report isPosMini.
 */
package com.norrevik.fabi.fragment.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.MyMarkerView;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.reportv2.ReportByDate;
import com.norrevik.fabi.model.reportv2.DateListReport;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.DateUtils;

import app.config.PosSettings;
import app.config.SessionInfo;
import report.DayOfWeekRevenue;
import report.HourlyRevenue;

import java.util.ArrayList;
import java.util.Calendar;
import com.norrevik.fabi.util.PosHelper;

public class ReportSaleSumarryFragment extends BaseReportFragment {

    private ImageView backIcon;
    private TextView headerText;
    private TextView dateText, titleTimeText;
    private LineChart hourLineChart;
    /**
     * These are the weekday labels by bar index, refilled in place by showDayOfWeekChart and
     * passed to the x-axis formatter.
     */
    private ArrayList<String> dayOfWeekLabels = new ArrayList<>();
    private PrefsHelper sessionConfig;
    private PosApiService reportApi;

    private TextView salesErrorText;
    private TextView dayErrorText;
    private TextView hourErrorText;
    private View chartContainer;

    private LineChart linechartHourOfDay;
    /**
     * These are the hour labels by point index for linechart_hour_of_day, refilled by
     * showHourOfDayChart.
     */
    private ArrayList<String> hourOfDayLabels = new ArrayList<>();

    /**
     * These are the per-day labels for hourLineChart, one per point, rebuilt by showHourlyRevenue.
     */
    private ArrayList<String> hourLabels = new ArrayList<>();

    private BarChart barChartDayOfWeek;
    private TextView openTimeLineText;
    private TextView openTimeWeekText;
    /**
     * The settings are read once in onCreate, and only isPosMini is used here.
     */
    private PosSettings userPermission;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_revenue_fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPermission = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);

        dateText = view.findViewById(R.id.date);
        titleTimeText = view.findViewById(R.id.title_time);
        hourLineChart = view.findViewById(R.id.linechart);
        chartContainer = view.findViewById(R.id.include7);
        salesErrorText = view.findViewById(R.id.error_sales);
        dayErrorText = view.findViewById(R.id.error_day);
        hourErrorText = view.findViewById(R.id.error_hour);
        linechartHourOfDay = view.findViewById(R.id.linechart_hour_of_day);
        barChartDayOfWeek = view.findViewById(R.id.linechart_day_of_week);
        openTimeLineText = view.findViewById(R.id.time_open_at_line_chart);
        openTimeWeekText = view.findViewById(R.id.time_open_at_week);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API service and prefs are set up before the three load calls below, which need
        // reportApi.
        reportApi = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        sessionConfig = App.getInstance().getPrefs();
        headerText.setText(getResources().getString(R.string.tong_doanh_thu));
        chartContainer.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleTimeText.setText(todayLabel);

        // The three requests are independent. Each callback touches only its own chart, error text
        // and labels.
        loadSummary();
        loadDayOfWeekData();
        loadHourOfDayData();

        // When isPosMini is false the back icon is hidden and gets no listener.
        if (!userPermission.isPosMini()) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(v -> {
                activity.onBackPressFinishHidenKey(v);
            });
        }
        dateText.setOnClickListener(v -> {
            DateRangeHelper.showDateMenu(activity, dateText, (label, fromCalendar, toCalendar) -> {
                fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCalendar.getTime());
                toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCalendar.getTime());
                todayLabel = label;
                dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
                // Changing the range also updates the report date range, then reloads all three
                // charts.
                App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
                // The title shows the label chosen in the menu, not the formatted range.
                titleTimeText.setText(todayLabel);
                loadSummary();
                loadDayOfWeekData();
                loadHourOfDayData();
            });
        });
    }

    /**
     * This requests the per-day summary for the range, passing timezoneOffset and the constant 1.
     * Only getData() of the reply reaches showHourlyRevenue.
     */
    public final void loadSummary() {
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeUid = sessionInfo.getStoreUid();
        String shopUid = sessionInfo.getDeviceCode();
        String accessToken = sessionInfo.getAccessToken();

        // startDate-endDate
        long startDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endDate = DateUtils.parseDateEndOfDay(toText);
        // The range caption is set before the request. showHourlyRevenue later decides whether it
        // is visible.
        openTimeLineText.setText(formatDateRange(startDate, endDate));
        // On error the callback passes null, which showHourlyRevenue shows as a network error with
        // tap-to-retry.
        request.enqueue2(reportApi.getSaleSummaryDays(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), storeUid, startDate, endDate, timezoneOffset, 1),
                model -> showHourlyRevenue(model.getData()), error -> showHourlyRevenue(null));
    }

    public final void loadDayOfWeekData() {
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeUid = sessionInfo.getStoreUid();
        String posCode = sessionInfo.getDeviceCode();
        String accessToken = sessionInfo.getAccessToken();
        long fromTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        // The upper bound here is the end of the toText day, the same bound used by the other
        // two requests.
        long toTime = DateUtils.parseDateEndOfDay(toText);
        // This uses the same range caption as loadSummary, shown under the weekday chart.
        openTimeWeekText.setText(formatDateRange(fromTime, toTime));
        request.enqueue2(reportApi.getSaleSummaryWeekdays(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), storeUid, fromTime, toTime, timezoneOffset),
                dayList -> showDayOfWeekChart(dayList.getItems()), error -> showDayOfWeekChart(null));
    }

    /**
     * Unlike the other two requests, this one sends no timezoneOffset, and its chart has no range
     * caption.
     */
    public final void loadHourOfDayData() {
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeUid = sessionInfo.getStoreUid();
        String posCode = sessionInfo.getDeviceCode();
        String accessToken = sessionInfo.getAccessToken();
        long startDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endDate = DateUtils.parseDateEndOfDay(toText);
        request.enqueue2(reportApi.getSaleSummaryHours(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), storeUid, startDate, endDate),
                hourList -> showHourOfDayChart(hourList.getItems()), error -> showHourOfDayChart(null));
    }

    /**
     * A null model means the request failed. A model with an empty list shows the no-data text.
     * Otherwise each day becomes one point.
     */
    public final void showHourlyRevenue(DateListReport model) {
        if (model != null) {
            hourLabels.clear();
            ArrayList<ReportByDate> history = model.getListData();
            ArrayList<Entry> valueSet = new ArrayList<>();
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();

            if (history.size() > 0) {
                salesErrorText.setVisibility(View.GONE);
                for (int i = 0; i < history.size(); i++) {
                    // Each point's x is its list index and its y is revenueNet cast to float.
                    // Example: three days give x = 0, 1, 2, matched to hourLabels[0..2].
                    valueSet.add(new Entry(i, (float) history.get(i).getRevenueNet()));
                    String formattedTime = DateUtils.DAY_MONTH_FORMAT.format(history.get(i).getTranDate());
                    hourLabels.add(formattedTime);
                }
                LineDataSet set1 = new LineDataSet(valueSet, getResources().getString(R.string.revenue));
                styleCurvedLineSet(set1, chartColors[0]);
                dataSets.add(set1);
                LineData data = new LineData(dataSets);
                hourLineChart.setData(data);
                hourLineChart.invalidate();
                // The axis setup runs after setData, with the freshly filled labels.
                setupLineChart(hourLineChart, hourLabels);
                // The range caption is shown only when timezoneOffset is positive.
                if (timezoneOffset > 0) {
                    openTimeLineText.setVisibility(View.VISIBLE);
                } else {
                    openTimeLineText.setVisibility(View.GONE);
                }
            } else {
                openTimeLineText.setVisibility(View.GONE);
                hourLineChart.clear();
                showNoData(salesErrorText);
            }
        } else {
            openTimeLineText.setVisibility(View.GONE);
            hourLineChart.clear();
            showNetworkError(salesErrorText);

            // The listener removes itself before reloading, so more taps send no extra requests. A
            // new failure installs it again.
            salesErrorText.setOnClickListener(v -> {
                salesErrorText.setText("Đang tải dữ liệu...");
                salesErrorText.setOnClickListener(null);
                loadSummary();
            });
        }
    }

    /**
     * The list is raw and each element is cast to DayOfWeekRevenue. Each bar also carries its
     * element as entry data.
     */
    public final void showDayOfWeekChart(ArrayList dayList) {
        if (dayList != null) {
            dayOfWeekLabels.clear();
            ArrayList<BarEntry> valueSet = new ArrayList<>();
            if (dayList.size() > 0) {
                dayErrorText.setVisibility(View.GONE);
                for (int i = 0; i < dayList.size(); i++) {
                    valueSet.add(new BarEntry(i, ((DayOfWeekRevenue) dayList.get(i)).getRevenue(), dayList.get(i)));
                    dayOfWeekLabels.add(((DayOfWeekRevenue) dayList.get(i)).getLocalizedDayName());
                }
                BarDataSet set1 = new BarDataSet(valueSet, getResources().getString(R.string.revenue));
                set1.setDrawValues(false);
                // Value labels are turned off and their text size is zeroed, so nothing is drawn
                // over the bars.
                set1.setValueTextSize(0.0F);
                int color_1 = Color.parseColor("#0560A6");
                int color_2 = Color.parseColor("#69BEFF");
                set1.setGradientColor(color_1, color_2);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                // A width of 0.5 of one x unit leaves a gap between bars, which sit on
                // whole-number indexes.
                data.setBarWidth(0.5f);

                barChartDayOfWeek.setData(data);
                barChartDayOfWeek.invalidate();
                setupBarChart(barChartDayOfWeek, dayOfWeekLabels);
                barChartDayOfWeek.setExtraBottomOffset(10.0F);
                // As with the per-day chart, the range caption shows only for a positive
                // timezoneOffset.
                if (timezoneOffset > 0) {
                    openTimeWeekText.setVisibility(View.VISIBLE);
                } else {
                    openTimeWeekText.setVisibility(View.GONE);
                }
            } else {
                openTimeWeekText.setVisibility(View.GONE);
                barChartDayOfWeek.clear();
                showNoData(dayErrorText);
            }
        } else {
            openTimeWeekText.setVisibility(View.GONE);
            barChartDayOfWeek.clear();
            showNetworkError(dayErrorText);
            dayErrorText.setOnClickListener(v -> {
                dayErrorText.setText("Đang tải dữ liệu...");
                dayErrorText.setOnClickListener(null);
                loadDayOfWeekData();
            });
        }
    }

    /**
     * This configures a bar chart: no zooming or right axis, a marker from custom_marker_view,
     * index-based x labels, and a left axis that starts at zero with currency labels.
     */
    private void setupBarChart(BarChart chart, ArrayList<String> labels) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.getAxisRight().setEnabled(false);
        chart.setDrawGridBackground(false);
        MarkerView markerView = new MyMarkerView(activity, R.layout.custom_marker_view);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The formatter is given the label list whose order matches the entry indexes.
        xAxis.setValueFormatter(new PositionLabelFormatter(this, labels));
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);
        // A granularity of 1 keeps x labels on whole indexes, so each label lines up with one bar.
        xAxis.setGranularity(1.0F);
        xAxis.setLabelCount(8);

        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setLabelCount(5);
        axisLeft.setTextSize(10f);
        // A fixed minimum of 0 keeps the bars starting at the baseline even if every value is
        // large.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setValueFormatter(new CurrencyAxisFormatter(this));

        Legend legend = chart.getLegend();
        // The legend is disabled, so the style settings below have no visible effect unless it is
        // enabled again.
        legend.setEnabled(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(13.0F);
        legend.setTextSize(10f);
        legend.setXEntrySpace(20.0F);
        chart.invalidate();
        // The chart is redrawn and notified after the axis and marker changes, because setData ran
        // before them.
        chart.notifyDataSetChanged();
    }

    /**
     * This follows the same three cases as the other show methods. Each label is the hour followed
     * by "h", so hour 9 becomes "9h".
     */
    public final void showHourOfDayChart(ArrayList dayList) {
        if (dayList != null) {
            hourOfDayLabels.clear();
            ArrayList<Entry> valueSet = new ArrayList<>();
            if (dayList.size() > 0) {
                hourErrorText.setVisibility(View.GONE);
                for (int i = 0; i < dayList.size(); i++) {
                    // The x value is the list index, not the hour, so missing hours leave no gaps
                    // between points.
                    valueSet.add(new Entry(i, ((HourlyRevenue) dayList.get(i)).getRevenue(), dayList.get(i)));
                    hourOfDayLabels.add(((HourlyRevenue) dayList.get(i)).getHour() + "h");
                }
                LineDataSet set1 = new LineDataSet(valueSet, getResources().getString(R.string.revenue));
                styleCurvedLineSet(set1, chartColors[0]);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                LineData data = new LineData(dataSets);
                linechartHourOfDay.setData(data);
                linechartHourOfDay.invalidate();
                setupLineChart(linechartHourOfDay, hourOfDayLabels);
            } else {
                linechartHourOfDay.clear();
                showNoData(hourErrorText);
            }
        } else {
            linechartHourOfDay.clear();
            showNetworkError(hourErrorText);
            // This is the same one-shot retry as the other charts, reloading only the hourly data.
            hourErrorText.setOnClickListener(v -> {
                hourErrorText.setText("Đang tải dữ liệu...");
                hourErrorText.setOnClickListener(null);
                loadHourOfDayData();
            });
        }
    }

    // Accessors for the listener classes of this screen.
    public static void onBackClicked(ReportSaleSumarryFragment fragment, View view) {
        // Other listener classes get the same back behaviour as the lambda in onViewCreated.
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showDatePicker(ReportSaleSumarryFragment fragment) {
        // This opens the same date menu, but through a ReportSaleSummaryCallback instead of the
        // inline lambda.
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportSaleSummaryCallback(fragment, 0));
    }

    /**
     * These are the same steps as the date menu lambda: store the range, update the texts, and
     * reload all three charts.
     */
    public static void applyDateFilter(ReportSaleSumarryFragment fragment, String label, Calendar fromCalendar, Calendar toCalendar) {
        fragment.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCalendar.getTime());
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCalendar.getTime());
        fragment.todayLabel = label;
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromText, fragment.toText));
        App.getInstance().setReportDateRange(new DateRange(fragment.fromText, fragment.toText, fragment.todayLabel));
        fragment.titleTimeText.setText(fragment.todayLabel);
        fragment.loadSummary();
        fragment.loadDayOfWeekData();
        fragment.loadHourOfDayData();
    }
}
