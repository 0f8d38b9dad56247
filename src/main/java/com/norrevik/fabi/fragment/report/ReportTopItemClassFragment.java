/*
 * Shows the top-selling item classes for a chosen date range as a list and as a line chart with up
 * to five series. onViewCreated binds the views and the adapter over the items field, then calls
 * loadReport. loadReport enqueues getItemClassSummaryByDays for the account, shop and branch in
 * the app's POS config, with two ReportTopItemClassCallback objects bound to this fragment.
 * showItemClasses turns a response into list rows, chart series and x labels. Otherwise it shows a
 * no-data or network-error state on both errorSalesText and errorText. onDateRangeSelected updates
 * the inherited range fields, stores them in App and reloads.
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
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;
import app.adapter2.ItemListAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import report.CategoryGroup;
import report.DailyQuantitySales;

import java.util.ArrayList;
import java.util.Calendar;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.util.PosHelper;

public class ReportTopItemClassFragment extends BaseReportFragment {

    private PosApiService apiService;
    protected RecyclerView recyclerView;
    private PrefsHelper appSession;
    private ItemListAdapter adapter;
    private TextView errorSalesText, dateText, headerText, timeText, errorText, titleText;
    private LineChart chart;
    private ImageView backButton;
    private PosSettings permissions;
    private View headerBar;
    /**
     * Handed to the adapter once and afterwards only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<CategoryGroup> items = new ArrayList<>();
    /**
     * X-axis labels, taken only from the first item class's daily rows.
     */
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_item_class;
    }

    @Override
    public final void onCreate(Bundle variableBundle) {
        super.onCreate(variableBundle);
        // Read once per instance. onViewCreated uses it to decide whether the back button shows.
        permissions = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the view references that every later method dereferences.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = v.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorSalesText = v.findViewById(R.id.error_sales);
        backButton = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        chart = v.findViewById(R.id.linechart);
        dateText = v.findViewById(R.id.date);
        timeText = v.findViewById(R.id.time_open_at);
        headerBar = v.findViewById(R.id.include7);
        titleText = v.findViewById(R.id.title_time);
        errorText = v.findViewById(R.id.error);
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // apiService must be assigned before the loadReport call below uses it.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        appSession = App.getInstance().getPrefs();
        adapter = new ItemListAdapter(activity, items, new SaveResultCallback(0));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.loai_hang_ban_chay));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleText.setText(todayLabel);
        loadReport();
        // The back button is visible and clickable (handler tagged 0) only under POS mini
        // settings.
        if (!permissions.isPosMini())
            backButton.setVisibility(View.GONE);
        else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ReportTopItemClassClickListener(this, 0));
        }
        dateText.setOnClickListener(new ReportTopItemClassClickListener(this, 1));
    }

    /**
     * Unlike the version reached through onDateRangeSelected, this neither writes the range to App
     * nor refreshes the date labels. It only converts fromText and toText and sends the request.
     */
    public final void loadReport() {
        showProgress(activity);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String accountId = posConfig.getAccountId();
        String shopId = posConfig.getShopId();
        String branchId = posConfig.getBranchId();
        // from is epoch milliseconds from the parsed Date. to is the long returned by
        // parseDateEndOfDay.
        long from = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long to = DateUtils.parseDateEndOfDay(toText);

        // The span text is set here, but showItemClasses decides whether it is visible.
        timeText.setText(formatDateRange(from, to));
        // Two callback instances fill enqueue2's two handler slots. The progress shown above is
        // dismissed in showItemClasses.
        apiRequest.enqueue2(apiService.getItemClassSummaryByDays(accountId, shopId, branchId, from, to, 100, timezoneOffset, 1),
                new ReportTopItemClassCallback(this),
                new ReportTopItemClassCallback(this));
    }

    public void onDateRangeSelected(String title, Calendar fromCal, Calendar toCal) {
        // Formatted with the same pattern loadReport parses fromText with.
        fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCal.getTime());
        toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCal.getTime());
        todayLabel = title;
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));

        // Stores the range in App before reloading, so it is kept beyond this fragment.
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
        titleText.setText(todayLabel);
        loadReport();
    }

    public void onBackClick(View view) { activity.onBackPressFinishHidenKey(view); }

    public void showDateRangePicker() {
        // The date menu is anchored to dateText, with a ReportTopItemClassCallback bound to this
        // fragment as its listener.
        DateRangeHelper.showDateMenu(activity, dateText, new ReportTopItemClassCallback(this));
    }

    /**
     * labels is cleared for any non-null response, but items is cleared only inside the empty and
     * non-empty branches. On null, the list and chart are cleared, and both error views show the
     * network error. The click handler tagged 2 goes only on errorSalesText.
     */
    public final void showItemClasses(ArrayList<CategoryGroup> responseData) {
        dismissProgress();
        if (responseData != null) {
            labels.clear();
            ArrayList<Entry> data1 = new ArrayList<>();
            ArrayList<Entry> data2 = new ArrayList<>();
            ArrayList<Entry> data3 = new ArrayList<>();
            ArrayList<Entry> data4 = new ArrayList<>();
            ArrayList<Entry> data5 = new ArrayList<>();
            ArrayList<String> chartLabels = new ArrayList<>();
            if (responseData.size() > 0) {
                errorSalesText.setVisibility(View.GONE);
                items.clear();
                // Colors are set in a separate pass before the rows reach the adapter, so the
                // notifyDataSetChanged below already sees them for positions 0 to 4.
                for (int i = 0; i < responseData.size(); i++) {
                    if (i <= 4) responseData.get(i).setColor(chartColors[i]);
                }

                items.addAll(responseData);
                adapter.notifyDataSetChanged();
                // errorText is hidden only for a non-empty response. The empty branch shows the
                // no-data state on it.
                errorText.setVisibility(View.GONE);
                // Only the first five item classes are charted; the first one supplies the x-axis dates.
                for (int m = 0; m < responseData.size(); m++) {
                    CategoryGroup categoryGroup = responseData.get(m);
                    String classId = categoryGroup.getItemClassName();
                    chartLabels.add(classId);
                    ArrayList<DailyQuantitySales> detailList = categoryGroup.getDetailList();
                    // The x value is the row index, so series line up by position. A second class
                    // with 5 rows against a first with 3 has two points beyond the last label.
                    for (int l = 0; l < detailList.size(); l++) {
                        DailyQuantitySales dailyQuantitySales = detailList.get(l);
                        if (m == 0) {
                            String label = DateUtils.DAY_MONTH_FORMAT.format(dailyQuantitySales.getTranDate());
                            labels.add(label);
                            // The row is kept as the point's data object. Revenue is cast to float
                            // for plotting, so very large values lose precision.
                            data1.add(new Entry(l, (float) dailyQuantitySales.getRevenueNet(), dailyQuantitySales));
                        } else if (m == 1)
                            data2.add(new Entry(l, (float) dailyQuantitySales.getRevenueNet(), dailyQuantitySales));
                        else if (m == 2)
                            data3.add(new Entry(l, (float) dailyQuantitySales.getRevenueNet(), dailyQuantitySales));
                        else if (m == 3)
                            data4.add(new Entry(l, (float) dailyQuantitySales.getRevenueNet(), dailyQuantitySales));
                        else if (m == 4)
                            data5.add(new Entry(l, (float) dailyQuantitySales.getRevenueNet(), dailyQuantitySales));
                    }
                }
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                // chartLabels holds every class name, even past the fifth, while only five series
                // lists are passed.
                addLineDataSets(dataSets, chartLabels, data1, data2, data3, data4, data5);

                LineData lineChartData = new LineData(dataSets);
                chart.setData(lineChartData);
                setupLineChart(chart, labels);
                // Here the span shows only for a positive timezoneOffset. Zero or a negative
                // offset hides it.
                if (timezoneOffset > 0) timeText.setVisibility(View.VISIBLE);
                else timeText.setVisibility(View.GONE);
            }
            else {
                timeText.setVisibility(View.GONE);
                items.clear();
                adapter.notifyDataSetChanged();
                // An empty result puts the no-data state on both error views.
                showNoData(errorSalesText);
                chart.clear();
                showNoData(errorText);
            }
        }
        else {
            timeText.setVisibility(View.GONE);
            chart.clear();
            showNetworkError(errorText);
            items.clear();
            adapter.notifyDataSetChanged();
            showNetworkError(errorSalesText);
            errorSalesText.setOnClickListener(new ReportTopItemClassClickListener(this, 2));
        }
    }
}
