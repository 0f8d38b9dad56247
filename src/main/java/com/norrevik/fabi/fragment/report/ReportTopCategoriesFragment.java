/*
 * Shows the top-selling categories for a chosen date range as a list and as a line chart with up
 * to five series. onViewCreated binds the views and the adapter, then calls loadReport. loadReport
 * takes the account, shop and branch from the app's POS config, turns the inherited
 * fromText/toText range into timestamps and enqueues getSaleSummaryItemTypes with two
 * ReportTopCategoriesCallback objects bound to this fragment. showCategories draws three states:
 * filled rows, an empty result, or null as a failure. A new range comes in through
 * onDateRangeSelected, which updates the shared range fields and reloads.
 */
package com.norrevik.fabi.fragment.report;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;
import app.adapter2.GeneralItemAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report.ItemTypeSummary;
import report.DailyGrossSales;

import java.util.ArrayList;
import java.util.Calendar;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.util.PosHelper;

public class ReportTopCategoriesFragment extends BaseReportFragment {

    private PosApiService apiService;
    protected RecyclerView recyclerView;
    private PrefsHelper appSession;
    private GeneralItemAdapter adapter;
    private TextView errorSalesText, dateText, timeText, headerText, titleTime, errorText;
    private LineChart chart;
    private ImageView backButton;
    private PosSettings permissions;
    private View headerBar;
    /**
     * Handed to the adapter once in onViewCreated. After that it is only cleared and refilled in
     * place, never reassigned.
     */
    private ArrayList<ItemTypeSummary> items = new ArrayList<>();
    /**
     * X-axis labels, rebuilt on each non-empty load from the first category's daily rows only.
     */
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    public final int getLayoutId() { return R.layout.fragment_report_top_categories_fragment; }

    @Override public final void onCreate(Bundle variableBundle) {
        super.onCreate(variableBundle);
        // Settings are read once per instance, so the isPosMini check in onViewCreated uses the
        // values from creation time.
        permissions = PosHelper.settings();
    }

    /**
     * Caches the view references. Every later method dereferences these fields, so they must run
     * after this.
     */
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = v.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorSalesText = v.findViewById(R.id.error_sales);
        backButton = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        dateText = v.findViewById(R.id.date);
        timeText = v.findViewById(R.id.time_open_at);
        headerBar = v.findViewById(R.id.include7);
        chart = v.findViewById(R.id.linechart);
        titleTime = v.findViewById(R.id.title_time);
        errorText = v.findViewById(R.id.error);
        return v;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // apiService has to exist before the loadReport call below, which uses it at once.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        appSession = App.getInstance().getPrefs();
        adapter = new GeneralItemAdapter(activity, items, new MultiCallbackHandler(29));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.nhom_hang_ban_chay));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        // The date and title labels show the inherited range before the first response arrives.
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleTime.setText(todayLabel);
        loadReport();
        // The back button shows only when the settings report POS mini, and its click handler
        // tagged 0 is attached only then.
        if (!permissions.isPosMini())
            backButton.setVisibility(View.GONE);
        else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ReportTopCategoriesClickListener(this, 0));
        }
        dateText.setOnClickListener(new ReportTopCategoriesClickListener(this, 1));
    }

    /**
     * Opens the date menu anchored to dateText, with a ReportTopCategoriesCallback bound to this
     * fragment as its listener.
     */
    public void showDateRangePicker() {
        DateRangeHelper.showDateMenu(activity, dateText, new ReportTopCategoriesCallback(this));
    }

    public void onDateRangeSelected(String title, Calendar fromCal, Calendar toCal) {
        // Both ends use DATE_TIME_DASH_SECONDS_FORMAT, the same format loadReport parses fromText
        // with.
        fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCal.getTime());
        toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCal.getTime());
        todayLabel = title;
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));

        // Stores the range in App so it is kept beyond this fragment, then reloads with it.
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
        titleTime.setText(todayLabel);
        loadReport();
    }

    public void onBackClick(View view) { activity.onBackPressFinishHidenKey(view); }

    /**
     * Every load publishes the current range to App again and refreshes the date and title labels,
     * so they match even when this is called directly.
     */
    public final void loadReport() {
        showProgress(activity);
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleTime.setText(todayLabel);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String accountId = posConfig.getAccountId();
        String shopId = posConfig.getShopId();
        String branchId = posConfig.getBranchId();

        ApiRequest apiRequest = new ApiRequest();
        // from is epoch milliseconds from the parsed Date. to comes as a long from
        // parseDateEndOfDay. Both go to the server with timezoneOffset.
        long from = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long to = DateUtils.parseDateEndOfDay(toText);
        // timeText gets the span text now, but showCategories decides whether it is visible.
        timeText.setText(formatDateRange(from, to));
        // Two callback instances fill enqueue2's two handler slots. The progress shown above is
        // dismissed at the start of showCategories.
        apiRequest.enqueue2(
                apiService.getSaleSummaryItemTypes(accountId, shopId, branchId, from, to, timezoneOffset, 1, 1000),
                new ReportTopCategoriesCallback(this),
                new ReportTopCategoriesCallback(this));
    }

    /**
     * A null list is treated as a failed request: the list and chart are cleared, errorSalesText
     * shows the network error, and the click handler tagged 2 is attached to it. An empty list
     * clears both and shows the no-data state. Otherwise every category becomes a list row, in
     * response order.
     */
    public final void showCategories(ArrayList<ItemTypeSummary> responseData) {
        dismissProgress();
        if (responseData != null) {
            labels.clear();
            items.clear();
            // One list per charted position. Positions 5 and beyond add points to none of them.
            ArrayList<Entry> chartData1 = new ArrayList<>();
            ArrayList<Entry> chartData2 = new ArrayList<>();
            ArrayList<Entry> chartData3 = new ArrayList<>();
            ArrayList<Entry> chartData4 = new ArrayList<>();
            ArrayList<Entry> chartData5 = new ArrayList<>();
            ArrayList<String> chartLabels = new ArrayList<>();
            if (responseData.size() > 0) {
                errorSalesText.setVisibility(View.GONE);
                // Only the first five categories are charted; the first one supplies the x-axis dates.
                for (int m = 0; m < responseData.size(); m++) {
                    ItemTypeSummary typeReport = responseData.get(m);
                    String chartLabel = typeReport.getItemTypeName();
                    chartLabels.add(chartLabel);
                    ArrayList<DailyGrossSales> entries = typeReport.getListData();

                    // The x value is the row index l, not a date, so the series line up by
                    // position. If the first category has 3 rows and the second has 5, the second
                    // series has x 0 to 4 but only three x labels exist.
                    for (int l = 0; l < entries.size(); l++) {
                        DailyGrossSales entry = entries.get(l);
                        if (m == 0) {
                            String label = DateUtils.DAY_MONTH_FORMAT.format(entry.getTranDate());
                            labels.add(label);
                            // The source row goes with the point as the Entry's data object.
                            // Revenue is cast to float, so values with more than about seven
                            // significant digits are rounded on the chart.
                            chartData1.add(new Entry(l, (float) entry.getRevenueNet(), entry));
                        } else if (m == 1)
                            chartData2.add(new Entry(l, (float) entry.getRevenueNet(), entry));
                        else if (m == 2)
                            chartData3.add(new Entry(l, (float) entry.getRevenueNet(), entry));
                        else if (m == 3)
                            chartData4.add(new Entry(l, (float) entry.getRevenueNet(), entry));
                        else if (m == 4)
                            chartData5.add(new Entry(l, (float) entry.getRevenueNet(), entry));
                    }

                    // Only the five charted categories get a color here. With seven categories,
                    // the sixth and seventh are given none.
                    if (m <= 4) typeReport.setColor(chartColors[m]);
                }

                items.addAll(responseData);
                adapter.notifyDataSetChanged();

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                // chartLabels has one name for every category, including those past the fifth,
                // while only five series lists are passed.
                addLineDataSets(dataSets, chartLabels, chartData1, chartData2, chartData3, chartData4, chartData5);

                LineData lineChartData = new LineData(dataSets);
                chart.setData(lineChartData);
                setupLineChart(chart, labels);
                // The time span shows only when timezoneOffset is non-zero. An offset of 0 hides
                // it.
                if (timezoneOffset != 0) timeText.setVisibility(View.VISIBLE);
                else timeText.setVisibility(View.GONE);
            }
            else {
                timeText.setVisibility(View.GONE);
                chart.clear();
                showNoData(errorSalesText);
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
        else {
            timeText.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            chart.clear();
            showNetworkError(errorSalesText);
            errorSalesText.setOnClickListener(new ReportTopCategoriesClickListener(this, 2));
        }
    }
}
