/*
 * Shows net revenue per sale source over the chosen date range as a line chart above a clickable
 * list. onViewCreated builds the service and an adapter whose item callback is bound to this
 * fragment, then calls loadData, which shows progress and queues the sources request for the
 * inherited range. showReport consumes the returned SourceReport list, rebuilding the chart
 * series, the x labels and the list in place. Tapping a source opens CateActivity filtered by that
 * source id, and a new date range reloads everything.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;
import android.content.Intent;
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
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.reportv2.RevenueByDate;
import com.norrevik.fabi.model.reportv2.SourceReport;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;

import app.adapter2.V2ReportAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norrevik.fabi.util.PosHelper;

public class ReportTopSourceFragment extends BaseReportFragment {
    private View headerBar;
    private ImageView backButton;
    private TextView headerText;
    private TextView dateText;
    private PrefsHelper reportHelper;
    private TextView salesErrorText;
    protected RecyclerView recyclerView;

    private PosApiService reportService;
    private V2ReportAdapter adapter;
    /**
     * This is the adapter's backing list; showReport clears and refills it rather than replacing
     * it, so the adapter stays attached to the same object.
     */
    private ArrayList<SourceReport> items = new ArrayList<>();
    private PosSettings permissions;
    private LineChart chart;
    private TextView errorText;

    /**
     * Filled from the first source's days only; index i is the label for chart x position i.
     */
    private ArrayList<String> xLabels = new ArrayList<>();
    private TextView titleText;
    private TextView timeOpenText;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_top_source_fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        errorText = rootView.findViewById(R.id.error);

        chart = rootView.findViewById(R.id.linechart);

        titleText = (TextView) rootView.findViewById(R.id.title_time);
        timeOpenText = (TextView) rootView.findViewById(R.id.time_open_at);
        return rootView;
    }

    /**
     * reportService and adapter are set before loadData, since the request uses the service and
     * showReport notifies the adapter.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        reportHelper = App.getInstance().getPrefs();
        // The adapter's row callback is a ReportTopSourceCallback bound to this fragment, the same
        // class used for the network response and the date picker.
        adapter = new V2ReportAdapter(activity, items, new ReportTopSourceCallback(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.source));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleText.setText(todayLabel);
        loadData();
        // On the mini POS setting the back button is shown and wired; otherwise it is hidden with
        // no listener.
        if (!permissions.isPosMini()) backButton.setVisibility(View.GONE);
        else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ReportTopSourceClickListener(this, 0));
        }
        // Clicking the date text uses action 1 of the click listener.
        dateText.setOnClickListener(new ReportTopSourceClickListener(this, 1));
    }

    public static void onBackClicked(final ReportTopSourceFragment fragment, final View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * The picker reports its choice to a new callback bound to this fragment.
     */
    public static void showDatePicker(final ReportTopSourceFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportTopSourceCallback(fragment));
    }

    /**
     * Progress is shown before the request, and showReport dismisses it on every path, including
     * null and empty results.
     */
    public final void loadData() {
        showProgress(activity);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo positVendor = App.getInstance().getPosConfig();
        String companyId = positVendor.getCompanyId();
        String brandId = positVendor.getBrandId();
        String branchId = positVendor.getBranchId();
        long fDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        // The start is fromText parsed directly, while the end runs through parseDateEndOfDay on
        // toText. Both bounds are epoch milliseconds.
        long tDate = DateUtils.parseDateEndOfDay(toText);
        apiRequest.enqueue2(reportService.getSaleSummarySources(brandId, companyId, branchId,
                fDate, tDate, timezoneOffset, 1000, 1), new ReportTopSourceCallback(this),new ReportTopSourceCallback(this));
    }

    /**
     * A null list is treated as a failed load, an empty list as no data, and any other list is
     * drawn. The first five sources each fill one of yVals1 to yVals5, later sources appear only
     * in the list, and every source name goes into labelName.
     */
    public final void showReport(final ArrayList<SourceReport> sources) {
        dismissProgress();
        if (sources != null) {
            xLabels.clear();
            items.clear();

            ArrayList<Entry> yVals1 = new ArrayList<>();
            ArrayList<Entry> yVals2 = new ArrayList<>();
            ArrayList<Entry> yVals3 = new ArrayList<>();
            ArrayList<Entry> yVals4 = new ArrayList<>();
            ArrayList<Entry> yVals5 = new ArrayList<>();

            ArrayList<String> labelName = new ArrayList<>();
            if (sources.size() > 0) {
                salesErrorText.setVisibility(View.GONE);
                for (int i = 0; i < sources.size(); i++) {
                    SourceReport sourceReport = sources.get(i);
                    String groupName = sourceReport.getSourceNameOrId();
                    labelName.add(groupName);

                    // Every source's days are charted, with no id excluded as the promotion report
                    // does.
                    ArrayList<RevenueByDate> dailies = sourceReport.getListData();
                    for (int j = 0; j < dailies.size(); j++) {
                        RevenueByDate billReport = dailies.get(j);
                        // Only source 0 supplies x labels, and x is the day's position j rather
                        // than its date. With four days in source 0 the axis has labels for x 0 to
                        // 3, and source 1's third day lands on x 2 whatever its actual date.
                        if (i == 0) {
                            String get3Label = DateUtils.DAY_MONTH_FORMAT.format(billReport.getTranDate());
                            xLabels.add(get3Label);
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
                    // chartColors is read only for indexes 0 to 4, the ones with a series; the
                    // color is set on the same objects that then go into items.
                    if (i <= 4) {
                        sources.get(i).setColor(chartColors[i]);
                    }
                }
                items.addAll(sources);
                adapter.notifyDataSetChanged();
                // Draw
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                addLineDataSets(dataSets, labelName, yVals1, yVals2, yVals3, yVals4, yVals5);
                LineData data = new LineData(dataSets);
                chart.setData(data);
                setupLineChart(chart, xLabels);
                // The timezone note is visible only after a successful draw with a nonzero offset.
                if (timezoneOffset != 0) {
                    timeOpenText.setVisibility(View.VISIBLE);
                } else {
                    timeOpenText.setVisibility(View.GONE);
                }
            } else {
                // An empty result clears the chart and list and shows the no-data message.
                timeOpenText.setVisibility(View.GONE);
                chart.clear();
                showNoData(salesErrorText);
                items.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null result shows the network error and gives the error text a click listener with
            // action 2.
            timeOpenText.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            chart.clear();
            showNetworkError(salesErrorText);
            salesErrorText.setOnClickListener(new ReportTopSourceClickListener(this, 2));
        }
    }

    /**
     * Opens CateActivity in sale-by-source mode, passing the tapped source's id as the object
     * extra.
     */
    public static void onSourceClicked(final ReportTopSourceFragment fragment, final SourceReport item) {
        Context context = fragment.activity;
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", CateActivity.TYPE_SALE_BY_SOURCE);
        intent.putExtra(CateActivity.EXTRA_OBJECT, item.getSourceId());
        // The cast picks the Serializable overload of putExtra; a bare null would match several
        // overloads and not compile.
        intent.putExtra(CateActivity.EXTRA_OBJECT_DETAIL, (Serializable) null);
        context.startActivity(intent);
    }

    /**
     * Turns the picked Calendars back into the dash-with-seconds text that loadData parses, then
     * updates the header, title and the range stored on the App instance before reloading.
     */
    public static void onDateRangeSelected(final ReportTopSourceFragment fragment, final String label, final Calendar fromDate, final Calendar toDate) {
        fragment.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromDate.getTime());
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toDate.getTime());
        fragment.todayLabel = label;
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromText, fragment.toText));
        App.getInstance().setReportDateRange(new DateRange(fragment.fromText, fragment.toText, fragment.todayLabel));
        fragment.titleText.setText(fragment.todayLabel);

        fragment.loadData();
    }
}
