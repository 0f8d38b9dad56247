/*
 * Shows a sales dashboard for a chosen date range, split into six sections: sales summary,
 * promotions, sources, top items, categories and payment methods. The range is kept in the
 * inherited fromText and toText fields. On resume it is restored from the app-wide saved range, or
 * set to today if nothing is saved; applyDateFilter changes it and saves it back. Each load method
 * shows its spinner, turns the range into epoch millis and queues an API request with two
 * DashBoadsCallback objects. Each show method takes a result, treats null as a network failure and
 * an empty list as no data, and fills a chart and its legend list. The static helpers take the
 * fragment as an argument and act on its fields and activity.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.MyMarkerView;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.reportv2.ItemReport;
import com.norrevik.fabi.model.reportv2.PaymentMethodReport;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import com.norrevik.fabi.model.reportv2.SourceReport;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.report.ItemTypeSummary;
import app.report.NameColorPair;
import app.report.RevenueDiscount;
import report.PromotionGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The date range strings, todayLabel, timezoneOffset, chartColors and activity are inherited
 * fields. Every section draws on them, so changing them in one place affects all six sections on
 * the next load.
 */
public class DashBoadsFragment extends BaseReportFragment {

    /**
     * X-axis labels for the promotion bar chart, one per promotion, in list order. showPromotions
     * clears and refills this same list object and passes it to the axis formatter, so its index i
     * must match the bar group at x position i.
     */
    private ArrayList<String> barLabels = new ArrayList<>();

    private ImageView btnIcon;
    private TextView headerText;
    private TextView settingMore;
    private PieChart saleSummaryChart;
    private BarChart promotionChart;
    private PieChart sourcesChart;
    private PieChart topItemsChart;
    private PieChart categoriesChart;
    private PieChart paymentsMethodChart;
    private LinearLayout listSales;
    private LinearLayout listPromotions;
    private LinearLayout listSources;
    private LinearLayout listItems;
    private LinearLayout listCategories;
    private LinearLayout listPaymentMethods;
    private TextView timeOpenAtSaleSummary;
    private TextView timeOpenAtSource;
    private TextView timeOpenAtCategory;
    private TextView timeOpenAtItem;
    private TextView timeOpenAtPaymentMethod;
    private TextView timeOpenAtPromotion;
    private View loadingSales;
    private View loadingPromotions;
    private View loadingSources;
    private View loadingItems;
    private View loadingCategories;
    private View loadingPaymentMethods;
    private TextView errorSales;
    private TextView errorPromotions;
    private TextView errorSources;
    private TextView errorItems;
    private TextView errorCategories;
    private TextView errorPaymentMethods;
    private TextView date;
    private TextView titleTime;
    protected LayoutInflater layoutInflater;
    /**
     * Settings snapshot taken once in onCreate. getLayoutId and openCateScreen read it, so both
     * depend on onCreate having run first.
     */
    private PosSettings session;

    /**
     * Retaining the instance keeps fields such as the date range strings and barLabels across
     * configuration changes. The inflater comes from the inherited activity field, so that field
     * must already be set when onCreate runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.session = PosHelper.settings();
    }

    /**
     * Picks the phone layout on POS mini devices and the full layout otherwise. Both layouts must
     * contain every view id looked up in onCreateView. A missing id leaves its field null and
     * fails on first use.
     */
    @Override
    public final int getLayoutId() {
        PosSettings posSettings = this.session;
        if (posSettings.isPosMini()) {
            return R.layout.fragment_dashboads_fragment_phone;
        }
        return R.layout.fragment_dashboads_fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the root view. Every lookup below is cached in a field because
        // the load and show methods update these views many times after creation.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        btnIcon = root.findViewById(R.id.btn_icon1);
        headerText = root.findViewById(R.id.header_text);
        settingMore = root.findViewById(R.id.setting_more);
        saleSummaryChart = root.findViewById(R.id.sale_summary);
        promotionChart = root.findViewById(R.id.promotion);
        sourcesChart = root.findViewById(R.id.sources);
        topItemsChart = root.findViewById(R.id.top_items);
        categoriesChart = root.findViewById(R.id.categories);
        paymentsMethodChart = root.findViewById(R.id.payments_method);
        listSales = root.findViewById(R.id.list_sales);
        listPromotions = root.findViewById(R.id.list_promotions);
        listSources = root.findViewById(R.id.list_sources);
        listItems = root.findViewById(R.id.list_items);
        listCategories = root.findViewById(R.id.list_categories);
        listPaymentMethods = root.findViewById(R.id.list_payment_methods);
        loadingSales = root.findViewById(R.id.loading_sales);
        loadingPromotions = root.findViewById(R.id.loading_promotions);
        loadingSources = root.findViewById(R.id.loading_sources);
        loadingItems = root.findViewById(R.id.loading_items);
        loadingCategories = root.findViewById(R.id.loading_categories);
        loadingPaymentMethods = root.findViewById(R.id.loading_payment_methods);
        errorSales = root.findViewById(R.id.error_sales);
        errorPromotions = root.findViewById(R.id.error_promotions);
        errorSources = root.findViewById(R.id.error_sources);
        errorItems = root.findViewById(R.id.error_items);
        errorCategories = root.findViewById(R.id.error_categories);
        errorPaymentMethods = root.findViewById(R.id.error_payment_methods);
        date = root.findViewById(R.id.date);
        titleTime = root.findViewById(R.id.title_time);
        timeOpenAtSaleSummary = root.findViewById(R.id.time_open_at_sale_summarry);
        timeOpenAtSource = root.findViewById(R.id.time_open_at_source);
        timeOpenAtCategory = root.findViewById(R.id.time_open_at_cate);
        timeOpenAtItem = root.findViewById(R.id.time_open_at_item);
        timeOpenAtPaymentMethod = root.findViewById(R.id.time_open_at_payment_method);
        timeOpenAtPromotion = root.findViewById(R.id.time_open_at_promotion);
        return root;
    }

    /**
     * Runs each time the fragment comes back to the foreground, so all six sections reload on
     * every resume, not only on first display.
     */
    @Override
    public final void onResume() {
        super.onResume();
        PosHelper.setText(headerText, R.string.dashboads);
        settingMore.setText(App.getInstance().getStringRes(R.string.show_more));
        App app = App.getInstance();
        // A saved range from an earlier filter takes priority over whatever the fields held. Both
        // fromText and toText must be non-null here, because isEmpty is called on them next.
        DateRange savedRange = app.getReportDateRange();
        if (savedRange != null) {
            fromText = savedRange.getStartDate();
            toText = savedRange.getEndDate();
        }
        // Only when both ends are empty does the range fall back to today. Start of day and end of
        // day are formatted with the same pattern that the load methods later parse.
        if (fromText.isEmpty() && toText.isEmpty()) {
            fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getStartOfDay());
            toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getEndOfDay());
        }
        date.setText(DateRangeHelper.formatDateRange(fromText, toText));
        // The six loads are independent requests started back to back. Each section hides its own
        // spinner when its result is shown, so the sections can finish in any order.
        titleTime.setText(todayLabel);
        loadSalesSummary();
        loadPromotions();
        loadSources();
        loadItems();
        loadCategories();
        loadPaymentMethods();
    }

    /**
     * onViewCreated runs before onResume, so the pie charts are styled here before any data
     * arrives. The bar chart is not styled here; showPromotions configures it fully each time it
     * has data.
     */
    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPieChart(saleSummaryChart);
        setupPieChart(sourcesChart);
        setupPieChart(topItemsChart);
        setupPieChart(categoriesChart);
        setupPieChart(paymentsMethodChart);
        // The integer passed to each DashBoadsClickListener picks its action. Codes 6, 7 and 8
        // belong to the icon, the show-more label and the date label; other codes are used for the
        // error labels further down.
        btnIcon.setOnClickListener(new DashBoadsClickListener(this,6));
        settingMore.setOnClickListener(new DashBoadsClickListener(this, 7));
        date.setOnClickListener(new DashBoadsClickListener(this, 8));
    }

    /**
     * Static so listener classes can call it with the fragment as an argument; it hands the tapped
     * view to the host activity's back handling.
     */
    public static void onBackClicked(DashBoadsFragment frag, View view) {
        frag.activity.onBackPressFinishHidenKey(view);
    }

    public static void showDatePicker(DashBoadsFragment frag) {
        // The date menu is anchored at the date label. The chosen range comes back through a
        // DashBoadsCallback with code 6.
        DateRangeHelper.showDateMenu(frag.activity, frag.date, new DashBoadsCallback(frag, 6));
    }

    /**
     * Both Calendars are formatted with the same pattern that the load methods parse, so the round
     * trip keeps second precision. The range and its title are saved in App, so the next onResume
     * restores this filter instead of defaulting to today.
     */
    public static void applyDateFilter(DashBoadsFragment frag, String title, Calendar startDate, Calendar endDate) {
        frag.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startDate.getTime());
        frag.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(endDate.getTime());
        frag.todayLabel = title;
        frag.date.setText(DateRangeHelper.formatDateRange(frag.fromText, frag.toText));
        App.getInstance().setReportDateRange(new DateRange(frag.fromText, frag.toText, frag.todayLabel));
        frag.titleTime.setText(frag.todayLabel);
        // The fields are updated before the loads start because every load method reads fromText
        // and toText when it is called.
        frag.loadSalesSummary();
        frag.loadPromotions();
        frag.loadSources();
        frag.loadItems();
        frag.loadCategories();
        frag.loadPaymentMethods();
    }

    /**
     * The tablet management screen opens unless the device is POS mini, or is device type two with
     * the phone UI enabled. For example, not POS mini, device type two and phone UI off leads to
     * the tablet screen. Not POS mini, device type two and phone UI on falls through to the
     * activity selection below.
     */
    public static void openCateScreen(DashBoadsFragment frag) {
        if (!frag.session.isPosMini() && (!frag.session.isDeviceTypeTwo() || !frag.session.isEnableUiPhone())) {
            Context context1 = frag.activity;
            Intent intent = new Intent(context1, ManagementTabletActivity.class);
            intent.putExtra("TYPE", ManagementTabletActivity.TYPE_REPORT);
            context1.startActivity(intent);
            return;
        }
        Context context1 = frag.activity;
        // Settings are read again here rather than taken from the session field. The activity
        // class is then chosen in the same order of checks: POS mini first, then phone UI, then
        // the default category screen.
        PosSettings currSettings = PosHelper.settings();
        Intent mIntent;
        if (currSettings.isPosMini()) {
            mIntent = new Intent(context1, CatePosMiniActivity.class);
        } else if (currSettings.isDeviceTypeTwo() && currSettings.isEnableUiPhone()) {
            mIntent = new Intent(context1, CatePhoneActivity.class);
        } else {
            mIntent = new Intent(context1, CateActivity.class);
        }
        mIntent.putExtra("TYPE", CateActivity.TYPE_REPORT);
        context1.startActivity(mIntent);
    }

    /**
     * The start time is the exact parsed start string, while the end time comes from
     * parseDateEndOfDay on toText. The same pair of conversions is repeated in each load method,
     * so all six sections query the same window. Both strings must parse, or the request is never
     * queued.
     */
    public final void loadSalesSummary() {
        loadingSales.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        // The label gets the queried window before the request is sent. The show method only
        // decides whether the label is visible.
        timeOpenAtSaleSummary.setText(formatDateRange(startTime, endTime));
        // The request and its two callbacks, codes 0 and 7, are handed to enqueue2. Every load
        // method follows this pattern with its own pair of codes.
        request.enqueue2(App.createPosApi().getSaleSummaryOverview(merchantId, shopId, branchId, startTime, endTime, timezoneOffset),
                        new DashBoadsCallback(this,0),
                        new DashBoadsCallback(this,7)
                        );
    }

    public final void loadPromotions() {
        loadingPromotions.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        timeOpenAtPromotion.setText(formatDateRange(startTime, endTime));
        // The numeric arguments after timezoneOffset are passed through as is. This is the only
        // load whose results feed the bar chart rather than a pie chart.
        request.enqueue2(App.createPosApi().getSaleSummaryPromotions(merchantId, shopId, branchId, startTime, endTime, timezoneOffset, 1000, 1),
                        new DashBoadsCallback(this,10),
                        new DashBoadsCallback(this,11)
                        );
    }

    public final void loadSources() {
        loadingSources.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        timeOpenAtSource.setText(formatDateRange(startTime, endTime));
        request.enqueue2(App.createPosApi().getSaleSummarySources(merchantId, shopId, branchId, startTime, endTime, timezoneOffset, 5, 0),
                        new DashBoadsCallback(this,4),
                        new DashBoadsCallback(this,5)
                        );
    }

    public final void loadItems() {
        loadingItems.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        timeOpenAtItem.setText(formatDateRange(startTime, endTime));
        // This is the only request given a sort key string, "revenue_net". Its result arrives
        // wrapped in a ReturnReport rather than a plain list; see showItemsV2.
        request.enqueue2(App.createPosApi().getSaleSummaryItems(merchantId, shopId, branchId, startTime, endTime, timezoneOffset, "revenue_net", 1, 5),
                        new DashBoadsCallback(this,12),
                        new DashBoadsCallback(this,1)
                        );
    }

    public final void loadCategories() {
        loadingCategories.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        timeOpenAtCategory.setText(formatDateRange(startTime, endTime));
        request.enqueue2(App.createPosApi().getSaleSummaryItemTypes(merchantId, shopId, branchId, startTime, endTime, timezoneOffset, 1, 5),
                        new DashBoadsCallback(this,2),
                        new DashBoadsCallback(this,3)
                        );
    }

    public final void loadPaymentMethods() {
        loadingPaymentMethods.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String merchantId = sessionInfo.getMerchantId();
        String shopId = sessionInfo.getShopId();
        String branchId = sessionInfo.getBranchId();
        long startTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long endTime = DateUtils.parseDateEndOfDay(toText);
        timeOpenAtPaymentMethod.setText(formatDateRange(startTime, endTime));
        request.enqueue2(App.createPosApi().getSaleSummaryPaymentMethods(merchantId, shopId, branchId, startTime, endTime, timezoneOffset, 5, 0),
                        new DashBoadsCallback(this,8),
                        new DashBoadsCallback(this,9)
                        );
    }

    /**
     * A null revenue means the request failed. Zero net revenue and zero discount together mean no
     * data. Any other value becomes a two-slice pie of net revenue against discount.
     */
    public final void showSalesSummary(RevenueDiscount revenue) {
        if (revenue != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            double discountAmount = revenue.getDiscountAmount();
            double total = revenue.getRevenueNet();
            // The pie base is net revenue plus discount. For example, net 900 and discount 100
            // give a base of 1000, so the slices are 90 and 10 percent. The zero check below
            // prevents a zero base in the case where both values are zero.
            double totalAmount = revenue.getRevenueNet() + discountAmount;
            ArrayList<NameColorPair> salesColors = new ArrayList<>();
            // In the no-data case, entries and salesColors stay empty but are still passed to
            // populateLayout and setupPieChartData below.
            if (revenue.getDiscountAmount() == 0 && revenue.getRevenueNet() == 0) {
                showNoData(errorSales);
                timeOpenAtSaleSummary.setVisibility(View.GONE);
            } else {
                // The time label is shown only when timezoneOffset is positive. Every section uses
                // this same rule on success.
                if (timezoneOffset > 0) {
                    timeOpenAtSaleSummary.setVisibility(View.VISIBLE);
                } else {
                    timeOpenAtSaleSummary.setVisibility(View.GONE);
                }
                errorSales.setVisibility(View.GONE);
                entries.add(new PieEntry((float) ((total / totalAmount) * 100), "", App.getInstance().getStringRes(R.string.revenue_net)));
                entries.add(new PieEntry((float) ((discountAmount / totalAmount) * 100), "", App.getInstance().getStringRes(R.string.discount_amount)));
                // Each legend entry joins the localized name and the formatted amount with a
                // newline, so the legend shows currency values while the slices hold percentages.
                String netrevenue = App.getInstance().getStringRes(R.string.revenue_net) + "\n" + CurrencyFormat.formatCurrencyValue(revenue.getRevenueNet());
                String discount2 = App.getInstance().getStringRes(R.string.discount_amount) + "\n" + CurrencyFormat.formatCurrencyValue(revenue.getDiscountAmount());
                salesColors.add(new NameColorPair(netrevenue, chartColors[0]));
                salesColors.add(new NameColorPair(discount2, chartColors[1]));
            }
            populateLayout(listSales, salesColors);
            setupPieChartData(saleSummaryChart, entries);
            loadingSales.setVisibility(View.GONE);
        } else {
            timeOpenAtSaleSummary.setVisibility(View.GONE);
            loadingSales.setVisibility(View.GONE);
            showNetworkError(errorSales);
            // The error label gets a click listener with code 2. Each section's error label uses
            // its own code: 1 for promotions, 3 for items, 4 for categories, 5 for sources and 0
            // for payment methods.
            errorSales.setOnClickListener(new DashBoadsClickListener(this, 2));
        }
    }

    /**
     * Three outcomes: null is a network error, an empty list is no data, and a non-empty list
     * becomes a grouped bar chart. Each group holds three bars per promotion: revenue, discount
     * and bill total. The chart is cleared on both failure paths, so old bars never stay behind an
     * error label.
     */
    public final void showPromotions(ArrayList<PromotionGroup> promotions) {
        if (promotions != null) {
            barLabels.clear();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            ArrayList<BarEntry> yVals2 = new ArrayList<>();
            ArrayList<BarEntry> yVals3 = new ArrayList<>();
            ArrayList<String> groups = new ArrayList<>();
            ArrayList<NameColorPair> promotionColors = new ArrayList<>();
            if (promotions.size() > 0) {
                errorPromotions.setVisibility(View.GONE);
                for (int i = 0; i < promotions.size(); i++) {
                    PromotionGroup promotionRangeSales = promotions.get(i);
                    barLabels.add(promotionRangeSales.getPromotionName());
                    // Every entry starts at x equal to the promotion index and carries its
                    // PromotionGroup as the entry data. The grouping loop below moves the x values
                    // to their final positions.
                    yVals1.add(new BarEntry((float) i, (float) promotionRangeSales.getRevenueNet(), promotionRangeSales));
                    yVals2.add(new BarEntry((float) i, (float) promotionRangeSales.getDiscountAmount(), promotionRangeSales));
                    yVals3.add(new BarEntry((float) i, (float) promotionRangeSales.getTotalBill(), promotionRangeSales));
                }
                BarDataSet set1 = new BarDataSet(yVals1, App.getInstance().getStringRes(R.string.revenue));
                YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
                set1.setAxisDependency(axisDependency);
                set1.setDrawValues(false);
                set1.setValueTextSize(0.0f);
                set1.setColor(Color.parseColor(chartColors[0]));
                BarDataSet set2 = new BarDataSet(yVals2, App.getInstance().getStringRes(R.string.discount_amount));
                set2.setAxisDependency(axisDependency);
                set2.setDrawValues(false);
                set2.setValueTextSize(0.0f);
                set2.setColor(Color.parseColor(chartColors[1]));
                // Bill totals use the right axis. Only the left axis gets the currency formatter,
                // so revenue and discount share a money scale and bill totals keep their own
                // scale.
                BarDataSet set3 = new BarDataSet(yVals3, App.getInstance().getStringRes(R.string.total_bill));
                set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
                set3.setDrawValues(false);
                set3.setValueTextSize(0.0f);
                set3.setColor(Color.parseColor(chartColors[2]));
                int xVals = barLabels.size();
                BarChart chart = promotionChart;
                ArrayList<String> labels = barLabels;
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.getDescription().setEnabled(false);
                chart.setMaxVisibleValueCount(60);
                chart.setPinchZoom(false);
                chart.setDrawGridBackground(false);
                MarkerView markerView = new MyMarkerView(activity, R.layout.custom_marker_view);
                markerView.setChartView(chart);
                chart.setMarker(markerView);
                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                // The formatter receives the barLabels list itself, which showPromotions refills
                // on every call.
                xAxis.setValueFormatter(new IndexLabelFormatter(this, labels));
                xAxis.setDrawGridLines(false);
                xAxis.setTextSize(10f);
                // Granularity 1 keeps the axis from labelling fractional positions. Each promotion
                // group is exactly one unit wide, as computed below.
                xAxis.setGranularity(1.0f);
                xAxis.setGranularityEnabled(true);
                xAxis.setLabelCount(8);
                YAxis axisLeft = chart.getAxisLeft();
                axisLeft.setDrawGridLines(true);
                axisLeft.setLabelCount(5);
                axisLeft.setTextSize(10f);
                axisLeft.setAxisMinimum(0f);
                axisLeft.setValueFormatter(new CurrencyAxisFormatter(this));
                YAxis axisRight = chart.getAxisRight();
                axisRight.setDrawGridLines(false);
                axisRight.setGranularityEnabled(false);
                axisRight.setLabelCount(5);
                axisRight.setTextSize(10f);
                axisRight.setAxisMinimum(0f);
                Legend legend = chart.getLegend();
                legend.setEnabled(true);
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                legend.setWordWrapEnabled(true);
                legend.setForm(Legend.LegendForm.SQUARE);
                legend.setFormSize(13.0f);
                legend.setTextSize(10f);
                chart.invalidate();
                chart.notifyDataSetChanged();
                // The data must be set before the bar width and axis bounds are read back through
                // getBarData. The grouping code below depends on that same data object.
                BarData data = new BarData(set1, set2, set3);
                promotionChart.setData(data);
                promotionChart.setExtraBottomOffset(10);
                promotionChart.getBarData().setBarWidth(0.27f);
                promotionChart.getXAxis().setCenterAxisLabels(true);
                promotionChart.getXAxis().setAxisMinimum(0f);
                AxisBase xAxisBase = promotionChart.getXAxis();
                BarData barData = promotionChart.getBarData();
                float dataSetCount = barData.getDataSets().size();
                // Each group is (bar width + 0.03) times the data set count + 0.1 wide. With width
                // 0.27 and three sets that is 0.3 × 3 + 0.1 = 1.0, so four promotions give an x
                // axis from 0 to 4.
                float axisMaximum = ((barData.getBarWidth() + 0.03f) * dataSetCount + 0.1f) * xVals + 0.0f;
                xAxisBase.setAxisMaximum(axisMaximum);
                // Group the three data sets side by side at each x position
                BarChart groupedChart = promotionChart;
                // With three data sets set just above, neither of these two guards fires in this
                // method.
                if (groupedChart.getBarData() == null) {
                    throw new RuntimeException("You need to set data for the chart before grouping bars.");
                }
                BarData groupedData = groupedChart.getBarData();
                if (groupedData.getDataSets().size() <= 1) {
                    throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
                }
                // The loop runs over the longest data set. All three sets have one entry per
                // promotion here, so it runs once per promotion.
                int maxEntryCount = ((DataSet) groupedData.getMaxEntryCountSet()).getEntryCount();
                float halfBarWidth = groupedData.getBarWidth() / 2.0f;
                float groupDataSetCount = groupedData.getDataSets().size();
                float groupWidth = (groupedData.getBarWidth() + 0.03f) * groupDataSetCount + 0.1f;
                float fromX = 0.0f;
                // Trace for group i with bar width 0.27: start is i + 0.05. The first bar centre
                // is i + 0.05 + 0.015 + 0.135 = i + 0.2. The next two centres follow at i + 0.5
                // and i + 0.8. The group then ends at i + 1.0, so its middle sits on the centred
                // axis label.
                for (int i = 0; i < maxEntryCount; i++) {
                    float start = fromX + 0.05f;
                    for (IBarDataSet barDataSet : (List<IBarDataSet>) groupedData.getDataSets()) {
                        float barX = start + 0.015f + halfBarWidth;
                        DataSet dataSet = (DataSet) barDataSet;
                        // Shorter data sets are skipped once their entries run out, but the cursor
                        // still advances, so every set keeps its slot in each group.
                        if (i < dataSet.getEntryCount()) {
                            Entry entry = (BarEntry) dataSet.getEntryForIndex(i);
                            if (entry != null) {
                                entry.setX(barX);
                            }
                        }
                        start = barX + halfBarWidth + 0.015f;
                    }
                    float end = start + 0.05f;
                    // Any gap between the computed end and fromX plus groupWidth, from float
                    // rounding, is added back. This makes each group start exactly one group width
                    // after the previous one, so rounding cannot build up across many promotions.
                    float difference = groupWidth - (end - fromX);
                    if (difference > 0.0f || difference < 0.0f) {
                        end += difference;
                    }
                    fromX = end;
                }
                // The entry x values were changed in place, so the data and the chart must both be
                // told before the redraw, or the chart keeps its old bounds.
                groupedData.notifyDataChanged();
                groupedChart.notifyDataSetChanged();
                promotionChart.invalidate();
                loadingPromotions.setVisibility(View.GONE);
                if (timezoneOffset > 0) {
                    timeOpenAtPromotion.setVisibility(View.VISIBLE);
                    return;
                } else {
                    timeOpenAtPromotion.setVisibility(View.GONE);
                    return;
                }
            }
            timeOpenAtPromotion.setVisibility(View.GONE);
            promotionChart.clear();
            showNoData(errorPromotions);
            loadingPromotions.setVisibility(View.GONE);
            return;
        }
        timeOpenAtPromotion.setVisibility(View.GONE);
        loadingPromotions.setVisibility(View.GONE);
        promotionChart.clear();
        showNetworkError(errorPromotions);
        errorPromotions.setOnClickListener(new DashBoadsClickListener(this, 1));
    }

    /**
     * Each slice is that source's share of the summed net revenue. For example, 300 and 100 give
     * 75 and 25 percent. Colors are taken by list index, so chartColors must have at least as many
     * entries as there are sources.
     */
    public final void showSources(ArrayList<SourceReport> sources) {
        if (sources != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<NameColorPair> colors = new ArrayList<>();
            if (sources.size() > 0) {
                errorSources.setVisibility(View.GONE);
                double total = 0;
                for (SourceReport sr : sources) {
                    total += sr.getRevenueNet();
                }
                for (int i = 0; i < sources.size(); i++) {
                    SourceReport sourceSales = sources.get(i);
                    entries.add(new PieEntry((float) (sourceSales.getRevenueNet() / total * 100.0), sourceSales));
                    colors.add(new NameColorPair(sourceSales.getSourceNameOrId(), chartColors[i]));
                }
                if (timezoneOffset > 0) {
                    timeOpenAtSource.setVisibility(View.VISIBLE);
                } else {
                    timeOpenAtSource.setVisibility(View.GONE);
                }
            } else {
                timeOpenAtSource.setVisibility(View.GONE);
                showNoData(errorSources);
            }
            // On the empty path, entries and colors are empty when passed here. On the null path
            // below, the pie and legend list are left as they were.
            populateLayout(listSources, colors);
            setupPieChartData(sourcesChart, entries);
            loadingSources.setVisibility(View.GONE);
        } else {
            timeOpenAtSource.setVisibility(View.GONE);
            loadingSources.setVisibility(View.GONE);
            showNetworkError(errorSources);
            errorSources.setOnClickListener(new DashBoadsClickListener(this, 5));
        }
    }

    /**
     * The parameter is a ReturnReport despite its name. Its item list is read without a null
     * check, so a non-null report must carry a non-null list.
     */
    public final void showItemsV2(ReturnReport colors) {
        if (colors != null) {
            ArrayList<ItemReport> items = colors.getListDataItemReturn();
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<NameColorPair> colors1 = new ArrayList<>();
            if (items.size() > 0) {
                errorItems.setVisibility(View.GONE);
                double total = 0;
                for (ItemReport ir : items) {
                    total += ir.getRevenueNet();
                }
                for (int i = 0; i < items.size(); i++) {
                    ItemReport itemReport = items.get(i);
                    // Slices are shares of summed net revenue, as in the sources section, and
                    // colors are again indexed by position into chartColors.
                    entries.add(new PieEntry((float) (itemReport.getRevenueNet() / total * 100), itemReport));
                    colors1.add(new NameColorPair(itemReport.getItemName(), chartColors[i]));
                }
                if (timezoneOffset > 0) {
                    timeOpenAtItem.setVisibility(View.VISIBLE);
                } else {
                    timeOpenAtItem.setVisibility(View.GONE);
                }
            } else {
                timeOpenAtItem.setVisibility(View.GONE);
                showNoData(errorItems);
            }
            populateLayout(listItems, colors1);
            setupPieChartData(topItemsChart, entries);
            loadingItems.setVisibility(View.GONE);
        } else {
            timeOpenAtItem.setVisibility(View.GONE);
            loadingItems.setVisibility(View.GONE);
            showNetworkError(errorItems);
            errorItems.setOnClickListener(new DashBoadsClickListener(this, 3));
        }
    }

    /**
     * Unlike the other pie sections, payment methods are weighted by total amount rather than net
     * revenue. For example, 60 and 40 give slices of 60 and 40 percent.
     */
    public final void showPaymentMethods(ArrayList<PaymentMethodReport> types) {
        if (types != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<NameColorPair> colors = new ArrayList<>();
            if (types.size() > 0) {
                errorPaymentMethods.setVisibility(View.GONE);
                double total = 0;
                for (PaymentMethodReport sr : types) {
                    total += sr.getTotalAmount();
                }
                for (int i = 0; i < types.size(); i++) {
                    PaymentMethodReport paymentMethodSales = types.get(i);
                    entries.add(new PieEntry((float) (paymentMethodSales.getTotalAmount() / total * 100.0), paymentMethodSales));
                    colors.add(new NameColorPair(paymentMethodSales.getPaymentMethodName(), chartColors[i]));
                }
                if (timezoneOffset > 0) {
                    timeOpenAtPaymentMethod.setVisibility(View.VISIBLE);
                } else {
                    timeOpenAtPaymentMethod.setVisibility(View.GONE);
                }
            } else {
                timeOpenAtPaymentMethod.setVisibility(View.GONE);
                showNoData(errorPaymentMethods);
            }
            populateLayout(listPaymentMethods, colors);
            setupPieChartData(paymentsMethodChart, entries);
            loadingPaymentMethods.setVisibility(View.GONE);
            return;
        }
        timeOpenAtPaymentMethod.setVisibility(View.GONE);
        loadingPaymentMethods.setVisibility(View.GONE);
        showNetworkError(errorPaymentMethods);
        errorPaymentMethods.setOnClickListener(new DashBoadsClickListener(this, 0));
    }

    /**
     * Slices are shares of summed net revenue. The legend name comes from the item type, except
     * for the fixed id ITEM_TYPE_OTHER.
     */
    public final void showCategories(ArrayList<ItemTypeSummary> types) {
        if (types != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<NameColorPair> colors = new ArrayList<>();
            if (types.size() > 0) {
                errorCategories.setVisibility(View.GONE);
                double total = 0;
                for (ItemTypeSummary itemTypeSummary : types) {
                    total += itemTypeSummary.getRevenueNet();
                }
                for (int i = 0; i < types.size(); i++) {
                    ItemTypeSummary itemType = types.get(i);
                    entries.add(new PieEntry((float) (itemType.getRevenueNet() / total * 100), itemType));
                    String name;
                    // The comparison is made on the id constant, so a null item type id matches
                    // nothing, and the server name is used unless the id is exactly
                    // ITEM_TYPE_OTHER. When it matches, the localized "other" string replaces that
                    // name.
                    if ("ITEM_TYPE_OTHER".equals(itemType.getItemTypeId())) {
                        name = App.getInstance().getStringRes(R.string.other);
                    } else {
                        name = itemType.getItemTypeName();
                    }
                    colors.add(new NameColorPair(name, chartColors[i]));
                }
                if (timezoneOffset > 0) {
                    timeOpenAtCategory.setVisibility(View.VISIBLE);
                } else {
                    timeOpenAtCategory.setVisibility(View.GONE);
                }
            } else {
                timeOpenAtCategory.setVisibility(View.GONE);
                showNoData(errorCategories);
            }
            // Empty lists reach here when there is no data. A null result skips this and leaves
            // the previous pie and legend in place.
            populateLayout(listCategories, colors);
            setupPieChartData(categoriesChart, entries);
            loadingCategories.setVisibility(View.GONE);
        } else {
            timeOpenAtCategory.setVisibility(View.GONE);
            loadingCategories.setVisibility(View.GONE);
            showNetworkError(errorCategories);
            errorCategories.setOnClickListener(new DashBoadsClickListener(this, 4));
        }
    }
}
