/*
 * Shows net revenue per promotion over the chosen date range as a line chart above a list.
 * onViewCreated builds the API service and adapter, then calls loadData, which turns the inherited
 * fromText and toText into epoch milliseconds and queues the promotions request with callbacks
 * bound to this fragment. showReport takes the returned promotion groups, refills the shared items
 * and xLabels lists in place and redraws the chart. Picking a range through the date text rewrites
 * the inherited range fields, stores the range on the App instance and reloads.
 */
package com.norrevik.fabi.fragment.report;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import app.adapter2.ListItemAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import report.DailyBillReport;
import report.PromotionGroup;

import java.util.ArrayList;
import java.util.Calendar;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.util.PosHelper;

public class ReportTopPromotionFragment extends BaseReportFragment {
    private View headerBar;
    private ImageView backButton;
    private TextView headerText;
    private TextView dateText;
    private PrefsHelper reportHelper;
    private TextView salesErrorText;
    protected RecyclerView recyclerView;

    private PosApiService reportService;
    private ListItemAdapter adapter;
    /**
     * The adapter is built on this same list object, so showReport clears and refills it in place
     * rather than assigning a new list.
     */
    private ArrayList<PromotionGroup> items = new ArrayList<>();
    private PosSettings permissions;
    private LineChart chart;
    private TextView errorText;
    private TextView titleText;
    private TextView timeOpenText;

    /**
     * Holds one day label per bill of the first promotion group; index i labels the chart x
     * position i.
     */
    private ArrayList<String> xLabels = new ArrayList<>();


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_top_promotion_fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once here; onViewCreated uses isPosMini from them to decide whether
        // the back button shows.
        permissions = PosHelper.settings();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        salesErrorText = rootView.findViewById(R.id.error_sales);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        dateText = rootView.findViewById(R.id.date);
        headerBar = rootView.findViewById(R.id.include7);
        chart = rootView.findViewById(R.id.linechart);
        errorText = rootView.findViewById(R.id.error);
        titleText = rootView.findViewById(R.id.title_time);
        timeOpenText = rootView.findViewById(R.id.time_open_at);

        return rootView;
    }

    /**
     * The order matters: reportService and adapter are assigned before loadData runs, because
     * loadData calls the service and showReport notifies the adapter.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        reportHelper = App.getInstance().getPrefs();
        adapter = new ListItemAdapter(activity, items, new ShiftNewCallback(2));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.promotion));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        // The date text and title are filled from the inherited range fields before the first
        // load, so they show the range being requested.
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleText.setText(todayLabel);
        loadData();

        // The back button is visible and clickable only on the mini POS setting; otherwise it is
        // hidden and gets no listener.
        if (!permissions.isPosMini()) backButton.setVisibility(View.GONE);
        else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ReportTopPromotionClickListener(this, 0));
        }
        dateText.setOnClickListener(new ReportTopPromotionClickListener(this, 1));
    }

    /**
     * Formats the picked Calendars into the same dash-with-seconds text that loadData parses back,
     * so the range round-trips through fromText and toText. It also stores the range on the App
     * instance, refreshes the header and title, and reloads the report.
     */
    public static void onDateRangeSelected(final ReportTopPromotionFragment fragment, final String label, final Calendar fromDate, final Calendar toDate) {
        fragment.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromDate.getTime());
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toDate.getTime());
        fragment.todayLabel = label;
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromText, fragment.toText));
        App.getInstance().setReportDateRange(new DateRange(fragment.fromText, fragment.toText, fragment.todayLabel));
        fragment.titleText.setText(fragment.todayLabel);

        fragment.loadData();
    }

    public static void onBackClicked(final ReportTopPromotionFragment fragment, final View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showDatePicker(final ReportTopPromotionFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportTopPromotionCallback(fragment));
    }

    /**
     * Reads company, brand and branch ids from the current session config and requests promotion
     * sales for that window and the inherited timezoneOffset. Unlike the source report, this
     * method shows no progress indicator before the request, although showReport dismisses one.
     */
    public final void loadData() {
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo positVendor = App.getInstance().getPosConfig();
        String companyId = positVendor.getCompanyId();
        String brandId = positVendor.getBrandId();
        String branchId = positVendor.getBranchId();
        long fDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        // The start is fromText parsed as given, while the end comes from parseDateEndOfDay
        // applied to toText rather than a plain parse.
        long tDate = DateUtils.parseDateEndOfDay(toText);
        // The window text is set before the response arrives; showReport decides later whether it
        // is visible.
        timeOpenText.setText(formatDateRange(fDate, tDate));
        apiRequest.enqueue2(reportService.getSaleSummaryPromotions(brandId, companyId, branchId,
                fDate, tDate, timezoneOffset, 1000, 1), new ReportTopPromotionCallback(this),new ReportTopPromotionCallback(this));
    }

    /**
     * Takes three paths. A null list is treated as a failed load, an empty list as no data, and
     * anything else is drawn. Only the first five groups get a chart series, one per yVals list in
     * order. labelName still gets a name for every group, and every group goes into the list.
     */
    public final void showReport(final ArrayList<PromotionGroup> promotionGroups) {
        dismissProgress();
        if (promotionGroups != null) {
            xLabels.clear();
            items.clear();
            ArrayList<Entry> yVals1 = new ArrayList<>();
            ArrayList<Entry> yVals2 = new ArrayList<>();
            ArrayList<Entry> yVals3 = new ArrayList<>();
            ArrayList<Entry> yVals4 = new ArrayList<>();
            ArrayList<Entry> yVals5 = new ArrayList<>();

            ArrayList<String> labelName = new ArrayList<>();
            if (promotionGroups.size() > 0) {
                salesErrorText.setVisibility(View.GONE);
                for (int i = 0; i < promotionGroups.size(); i++) {
                    ArrayList<DailyBillReport> dailies = new ArrayList<>();
                    PromotionGroup group = promotionGroups.get(i);
                    String groupName = group.getPromotionName();
                    labelName.add(groupName);
                    // A group with this promotion id keeps the empty list created above, so it
                    // adds no chart points but still has a name and a list row.
                    if (!"SALE_NOT_APPLY_PROMOTION".equals(group.getPromotionId())){
                        dailies = group.getListData();
                    }
                    if (dailies.size() > 0) {
                        for (int j = 0; j < dailies.size(); j++) {
                            DailyBillReport billReport = dailies.get(j);
                            // Only group 0 adds x labels, and every entry uses its position j as
                            // x, not its date. Other groups therefore line up with the first group
                            // by index. If group 0 has three bills, there are three labels for x 0
                            // to 2, and a fourth bill in group 1 at x 3 has no label. If group 0
                            // is the excluded id, xLabels stays empty.
                            if (i == 0) {
                                String get3Label = DateUtils.DAY_MONTH_FORMAT.format(billReport.getTranDate());
                                xLabels.add(get3Label);
                                // Each entry carries its DailyBillReport as its data object, so
                                // the bill stays available from the entry.
                                yVals1.add(new Entry(j, (float) billReport.getRevenueNet(), billReport));
                            } else if (i == 1) {
                                yVals2.add(new Entry(j, (float) billReport.getRevenueNet(), billReport));
                            } else if (i == 2) {
                                yVals3.add(new Entry(j, (float) billReport.getRevenueNet(), billReport));
                            } else if (i == 3) {
                                yVals4.add(new Entry(j, (float) billReport.getRevenueNet(), billReport));
                            } else if (i == 4) {
                                yVals5.add(new Entry(j, (float) billReport.getRevenueNet(), billReport));
                            }

                        }
                    }
                    // Only indexes 0 to 4 take a color from chartColors, matching the five series;
                    // later groups keep whatever color they already had.
                    if (i <= 4) {
                        promotionGroups.get(i).setColor(chartColors[i]);
                    }
                }
                // Colors are set on the same group objects before they enter items, so list rows
                // and chart lines share colors.
                items.addAll(promotionGroups);
                adapter.notifyDataSetChanged();
                // Draw
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                addLineDataSets(dataSets, labelName, yVals1, yVals2, yVals3, yVals4, yVals5);
                LineData data = new LineData(dataSets);
                chart.setData(data);
                setupLineChart(chart, xLabels);
                // The window note is shown only when data was drawn and the timezone offset is
                // nonzero.
                if (timezoneOffset != 0) {
                    timeOpenText.setVisibility(View.VISIBLE);
                } else {
                    timeOpenText.setVisibility(View.GONE);
                }
            } else {
                // With no groups, the list and chart are emptied and the no-data message is shown
                // in salesErrorText.
                timeOpenText.setVisibility(View.GONE);
                items.clear();
                adapter.notifyDataSetChanged();
                chart.clear();
                showNoData(salesErrorText);
            }
        } else {
            // A null list shows the network error instead of the no-data message, and the error
            // text is given a click listener with action 2.
            timeOpenText.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            chart.clear();
            showNetworkError(salesErrorText);
            salesErrorText.setOnClickListener(new ReportTopPromotionClickListener(this, 2));
        }
    }
}
