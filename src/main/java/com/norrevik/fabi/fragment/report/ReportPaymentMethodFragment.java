/*
 * Loads a payment-method sales report for a date range and shows it both as a list and as a line
 * chart. `loadReport` turns the inherited `fromText`/`toText` strings into epoch times and sends a
 * request. Both its success and failure callbacks end in `showReport`, which is passed a null list
 * on failure. `showReport` refills the shared `items` and `labels` lists, builds up to five chart
 * series from each method's daily totals and shows a no-data or network-error state as needed.
 * Picking a range from the date menu rewrites the range fields, stores them app-wide and calls
 * `loadReport` again.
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.reportv2.PaymentMethodReport;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

import app.adapter2.PaymentReportAdapter;
import app.holder.report.PaymentMethodListener;
import app.config.PosSettings;
import app.config.SessionInfo;
import report.DailyTotal;
import com.norrevik.fabi.util.PosHelper;

public class ReportPaymentMethodFragment extends BaseReportFragment {
    private ImageView backIcon;
    private TextView headerText;
    protected RecyclerView recyclerView;
    private TextView salesErrorText;
    private PaymentReportAdapter adapter;
    /**
     * Handed to the adapter by reference, so `showReport` updates the list by clearing and
     * refilling this same object and then calling `notifyDataSetChanged`.
     */
    private ArrayList<PaymentMethodReport> items = new ArrayList<>();

    /**
     * X-axis day labels, filled only from the first payment method's daily totals.
     */
    private ArrayList<String> labels = new ArrayList<>();

    private LineChart chart;
    private TextView dateText;
    private TextView errorText;
    private TextView timeOpenText;
    private TextView titleTimeText;
    private View headerBar;
    private PosSettings posSettings;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_payment_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        salesErrorText = (TextView) view.findViewById(R.id.error_sales);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        dateText = (TextView) view.findViewById(R.id.date);
        titleTimeText = view.findViewById(R.id.title_time);
        headerBar = view.findViewById(R.id.include7);
        chart = view.findViewById(R.id.linechart);
        errorText = view.findViewById(R.id.error);
        timeOpenText = view.findViewById(R.id.time_open_at);
        return view;
    }

    /**
     * Created in `onViewCreated`; `loadReport` relies on it, so it must not run before the view
     * has been created.
     */
    private PosApiService apiService;
    private PrefsHelper appSettings;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        appSettings = App.getInstance().getPrefs();

        headerText.setText(getResources().getString(R.string.payment_method));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);


        // `fromText`, `toText` and `todayLabel` are not declared here, so they come from
        // `BaseReportFragment` and hold the range used for the first load.
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleTimeText.setText(todayLabel);

        loadReport();

        // The back button is hidden on tablets, where this fragment sits inside the reports menu;
        // it is shown only on POS-mini, where the report fills its own screen.
        if (!posSettings.isPosMini()) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(view12 -> activity.onBackPressFinishHidenKey(view12));
        }
        // Choosing a range from the menu hands its label and start and end calendars to
        // `loadReportWithDateRange`, which reloads the report.
        dateText.setOnClickListener(view1 -> DateRangeHelper.showDateMenu(activity, dateText,
                (label, fromDate, toDate) -> loadReportWithDateRange(label, fromDate, toDate)));
        // The listener callbacks are empty, so tapping rows does nothing; the adapter only
        // displays `items`.
        adapter = new PaymentReportAdapter(activity,items,new PaymentMethodListener() {
            @Override
            public void clickItem(Object object, int adapterPosition) {
            }

            @Override
            public void clickDel(Object object, int adapterPosition) {
            }

            @Override
            public void getNumber(String number) {

            }

            @Override
            public void error() {

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The range strings are turned into epoch milliseconds here, so they must be in the format
     * written by `loadReportWithDateRange`.
     */
    public void loadReport(){
        showProgress(activity);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        long fDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        // The end time comes from `parseDateEndOfDay`, which by its name and use places it at the
        // end of the `toText` day, so the last day is included.
        long tDate = DateUtils.parseDateEndOfDay(toText);

        // A success passes the response items on, and a failure passes null, so `showReport` alone
        // decides between data, no-data and error states.
        apiRequest.enqueue2(apiService.getSaleSummaryPaymentMethods(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), sessionInfo.getStoreUid(), fDate, tDate,timezoneOffset,1000,1), response -> {
                    showReport(response.getItems());
                }, t -> {
                    showReport(null);
                }
        );
    }

    void loadReportWithDateRange(String label, Calendar fromDate, Calendar toDate) {
        // The calendars are formatted with `DATE_TIME_DASH_SECONDS_FORMAT`, the same format
        // `loadReport` parses back with `parseDateTimeDashSeconds`.
        this.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromDate.getTime());
        this.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toDate.getTime());
        this.todayLabel = label;
        String dateRange = DateRangeHelper.formatDateRange(fromText, toText);
        dateText.setText(dateRange);
        // The range is also stored on the App singleton, so it is kept beyond this fragment's own
        // fields.
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
        titleTimeText.setText(todayLabel);
        loadReport();
    }

    /**
     * Three outcomes: null shows a network error with tap-to-retry, an empty list shows no data,
     * and a non-empty list fills the list and the chart.
     */
    public void showReport(ArrayList<PaymentMethodReport> response) {
        dismissProgress();
        if (response != null) {
            // Both shared lists are cleared on every non-null response, so a reload replaces the
            // previous range's data instead of adding to it.
            labels.clear();
            items.clear();
            ArrayList<Entry> cashEntries = new ArrayList<>();
            ArrayList<Entry> cardEntries = new ArrayList<>();
            ArrayList<Entry> amexEntries = new ArrayList<>();
            ArrayList<Entry> diEmoiEntries = new ArrayList<>();
            ArrayList<Entry> transferEntries = new ArrayList<>();
            ArrayList<String> nameLabel = new ArrayList<>();
            if (response.size() > 0) {
                salesErrorText.setVisibility(View.GONE);

                for (int paymentMethodIndex = 0; paymentMethodIndex < response.size(); paymentMethodIndex++) {
                    PaymentMethodReport methodReport = response.get(paymentMethodIndex);
                    // `nameLabel` keeps the response order, so the name at index i matches the
                    // i-th entry list passed to `addLineDataSets`.
                    nameLabel.add(methodReport.getPaymentMethodName());

                    // Tạo danh sách các ngày và tổng số tiền cho mỗi phương thức
                    ArrayList<DailyTotal> dailyTotals = methodReport.getListData();
                    for (int dataIndex = 0; dataIndex < dailyTotals.size(); dataIndex++) {
                        DailyTotal dailyTotal = dailyTotals.get(dataIndex);
                        // The x value is each day's position within its own method's list; a
                        // method's points line up with the first method's day labels only by that
                        // position. For example, 3 methods with 7 days each give 7 labels and 7
                        // entries in each of cash, card and amex, while the diEmoi and transfer
                        // series stay empty.
                        if (paymentMethodIndex == 0) {
                            // Lấy ngày làm nhãn
                            String label = DateUtils.DAY_MONTH_FORMAT.format(dailyTotal.getTranDate());
                            labels.add(label);
                            cashEntries.add(new Entry(dataIndex, (float) dailyTotal.getTotalAmount(), dailyTotal));
                        } else if (paymentMethodIndex == 1) {
                            cardEntries.add(new Entry(dataIndex, (float) dailyTotal.getTotalAmount(), dailyTotal));
                        } else if (paymentMethodIndex == 2) {
                            amexEntries.add(new Entry(dataIndex, (float) dailyTotal.getTotalAmount(), dailyTotal));
                        } else if (paymentMethodIndex == 3) {
                            diEmoiEntries.add(new Entry(dataIndex, (float) dailyTotal.getTotalAmount(), dailyTotal));
                        } else if (paymentMethodIndex == 4) {
                            transferEntries.add(new Entry(dataIndex, (float) dailyTotal.getTotalAmount(), dailyTotal));
                        }
                    }
                    // Only the first five methods get a chart color and a series; a sixth or later
                    // method still appears in the list but has no line and no color set here.
                    if(paymentMethodIndex<=4){
                        methodReport.setColor(chartColors[paymentMethodIndex]);
                    }
                    items.add(methodReport);
                }
                adapter.notifyDataSetChanged();

                // Tạo các dataset cho LineChart
                ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
                // The five entry lists are always passed, even when there are fewer than five
                // methods and some of them are empty.
                addLineDataSets(lineDataSets,nameLabel, cashEntries, cardEntries, amexEntries, diEmoiEntries, transferEntries);

                // Hiển thị trên LineChart
                LineData data = new LineData(lineDataSets);
                chart.setData(data);
                // The chart gets its data first and the x labels after, and the legend is turned
                // off because the list above already shows each method's name and color.
                setupLineChart(chart,labels);
                chart.getLegend().setEnabled(false);
                // The opening-time note is shown only when a non-zero timezone offset was sent
                // with the request, and only when there is data.
                if (timezoneOffset != 0) {
                    timeOpenText.setVisibility(View.VISIBLE);
                } else {
                    timeOpenText.setVisibility(View.GONE);
                }
            }else {
                // No data: the chart and list are emptied so nothing from an earlier range stays
                // on screen.
                timeOpenText.setVisibility(View.GONE);
                chart.clear();
                showNoData(salesErrorText);
                items.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            timeOpenText.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            chart.clear();
            showNetworkError(salesErrorText);
            // Tapping the error text runs the same request again with the current range.
            salesErrorText.setOnClickListener(view -> {
                loadReport();
            });
        }
    }
}
