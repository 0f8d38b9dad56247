/*
 * Shows the top-selling items for a chosen date range as a list and as a line chart with up to
 * five series. onViewCreated binds the views and a GeneralReportAdapter over the items field, then
 * calls loadReport. loadReport enqueues getSaleSummaryItems for the account, shop and branch in
 * the app's POS config, passing ORDER_BY_REVENUE_NET, with two ReportTopItemCallback objects bound
 * to this fragment. showTopItems unwraps the ReturnReport's item list and builds list rows, chart
 * series and x labels, or it shows a no-data or network-error state. onDateRangeSelected updates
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
import com.norrevik.fabi.model.reportv2.ItemReport;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import com.norrevik.fabi.model.reportv2.RevenueByDate;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;
import app.adapter2.GeneralReportAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.util.PosHelper;

public class ReportTopItemFragment extends BaseReportFragment {

    /**
     * Passed to getSaleSummaryItems in loadReport.
     */
    public static final String ORDER_BY_REVENUE_NET = "revenue_net";
    private PosApiService apiService;
    protected RecyclerView recyclerView;
    private PrefsHelper appSession;
    private GeneralReportAdapter adapter;
    private TextView errorSalesText, dateText, headerText, timeText, errorText, titleText;
    private LineChart chart;
    private ImageView backButton;
    private PosSettings permissions;
    private View headerBar;
    /**
     * Handed to the adapter once and afterwards only cleared and refilled in place.
     */
    private ArrayList<ItemReport> items = new ArrayList<>();
    /**
     * X-axis labels, taken only from the first item's daily rows.
     */
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_general_sale_fragment;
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
        headerBar = v.findViewById(R.id.include7);
        titleText = v.findViewById(R.id.title_time);
        errorText = v.findViewById(R.id.error);
        timeText = v.findViewById(R.id.time_open_at);
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // apiService must be assigned before the loadReport call below uses it.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        appSession = App.getInstance().getPrefs();
        adapter = new GeneralReportAdapter(activity, items, new SaveResultCallback(1));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.mat_hang_ban_chay));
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
            backButton.setOnClickListener(new ReportTopItemClickListener(this, 0));
        }
        dateText.setOnClickListener(new ReportTopItemClickListener(this, 1));
    }

    /**
     * Only converts the range and sends the request. The App range store and the date labels are
     * updated in onDateRangeSelected and onViewCreated.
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
        // Two callback instances fill enqueue2's two handler slots. The progress shown above is
        // dismissed in showTopItems.
        apiRequest.enqueue2(apiService.getSaleSummaryItems(accountId, shopId, branchId, from, to, timezoneOffset, ORDER_BY_REVENUE_NET, 1, 10000),
                new ReportTopItemCallback(this),
                new ReportTopItemCallback(this));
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
        // The date menu is anchored to dateText, with a ReportTopItemCallback bound to this
        // fragment as its listener.
        DateRangeHelper.showDateMenu(activity, dateText, new ReportTopItemCallback(this));
    }

    /**
     * A null ReturnReport is the failure state. The list and chart are cleared, errorSalesText
     * shows the network error, and the click handler tagged 2 goes on it. A non-null report must
     * carry a non-null item list, because its size is read directly.
     */
    public final void showTopItems(ReturnReport returnReport) {
        dismissProgress();
        if (returnReport != null) {
            labels.clear();
            items.clear();
            ArrayList<ItemReport> responseData = returnReport.getListDataItemReturn();
            ArrayList<Entry> data1 = new ArrayList<>();
            ArrayList<Entry> data2 = new ArrayList<>();
            ArrayList<Entry> data3 = new ArrayList<>();
            ArrayList<Entry> data4 = new ArrayList<>();
            ArrayList<Entry> data5 = new ArrayList<>();
            ArrayList<String> chartLabels = new ArrayList<>();
            // Any item count above zero takes this branch. Every item becomes a list row, but only
            // the first five get a series and a color.
            if (responseData.size() > 0) {
                errorSalesText.setVisibility(View.GONE);
                // Only the first five items are charted; the first one supplies the x-axis dates.
                for (int i = 0; i < responseData.size(); i++) {
                    ItemReport itemReport = responseData.get(i);
                    String itemName = itemReport.getItemName();
                    chartLabels.add(itemName);
                    ArrayList<RevenueByDate> detailList = itemReport.getListData();
                    // The x value is the row index, not a date. With 3 rows in the first item and
                    // 5 in the second, the second series has x 0 to 4 against three labels.
                    for (int l = 0; l < detailList.size(); l++) {
                        RevenueByDate revenueByDate = detailList.get(l);
                        if (i == 0) {
                            String label = DateUtils.DAY_MONTH_FORMAT.format(revenueByDate.getTranDate());
                            labels.add(label);
                            // The source row is kept as the point's data object. Revenue is cast
                            // to float, so very large values are rounded on the chart.
                            data1.add(new Entry(l, (float) revenueByDate.getRevenueNet(), revenueByDate));
                        }
                        else if (i == 1)
                            data2.add(new Entry(l, (float) revenueByDate.getRevenueNet(), revenueByDate));
                        else if (i == 2)
                            data3.add(new Entry(l, (float) revenueByDate.getRevenueNet(), revenueByDate));
                        else if (i == 3)
                            data4.add(new Entry(l, (float) revenueByDate.getRevenueNet(), revenueByDate));
                        else if (i == 4)
                            data5.add(new Entry(l, (float) revenueByDate.getRevenueNet(), revenueByDate));
                    }

                    // With seven items, the sixth and seventh are given no color here.
                    if (i <= 4) itemReport.setColor(chartColors[i]);
                }
                items.addAll(responseData);
                adapter.notifyDataSetChanged();

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                // chartLabels has one name for every item in the response, while only five series
                // lists are passed.
                addLineDataSets(dataSets, chartLabels, data1, data2, data3, data4, data5);

                LineData lineChartData = new LineData(dataSets);
                chart.setData(lineChartData);
                setupLineChart(chart, labels);
                // The time span shows only for a non-zero timezoneOffset.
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
            chart.clear();
            items.clear();
            adapter.notifyDataSetChanged();
            showNetworkError(errorSalesText);
            errorSalesText.setOnClickListener(new ReportTopItemClickListener(this, 2));
        }
    }
}
