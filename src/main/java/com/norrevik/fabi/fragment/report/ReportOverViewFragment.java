/*
 * Shows a sales overview for a chosen date window, fetched from the POS report API, and sends it,
 * or a summary computed from locally stored sales, to the print service. onViewCreated wires the
 * controls and calls refreshAll, which requests the general revenue. Its success handler
 * bindSummary fills the totals and then fires seven more requests; each of their handlers rebuilds
 * one list section and copies its rows into the same ShiftReport that the print listener holds.
 * Every request derives its millisecond window by the same rule from fromText, toText and the
 * optional startTime and endTime strings. The static helpers take the fragment as a parameter so
 * that listeners, dialogs and callbacks can reach its private state.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ActionClickListener;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.holder.shift.CategoryReportHolder;
import com.norrevik.fabi.holder.shift.ItemReportHolder;
import com.norrevik.fabi.holder.shift.ShiftReportPhoneHolder;
import com.norrevik.fabi.holder.shift.SourceReportHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.holder.report.ClassReportHolder;
import app.holder.report.PaymentSummaryHolder;
import app.holder.report.ProductCategoryReportHolder;
import report.ItemClassSales;
import report.ItemSales;
import report.ItemTypeSales;
import report.PaymentMethod;
import report.PromotionSales;
import report.SalesSummary;
import report.SourceSales;
import app.report2.PackageSales;
import app.report2.PaymentMethodSummary;
import app.report2.PromotionSummary;
import com.norrevik.fabi.model.reportv2.ReportSummary;
import app.report2.ShiftReport;
import app.report2.SourceSummary;
import app.report2.Transaction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * activity, handler, preferences, fromText, toText, todayLabel and timezoneOffset come from the
 * base class and are read throughout. refreshAll reads fromText and toText as soon as the view is
 * created, so they must hold parseable text by then.
 */
public class ReportOverViewFragment extends BaseReportFragment {

    protected static final String TAG = ReportOverViewFragment.class.getName();

    private View rootView;
    /**
     * Built once in onCreate. Every report request in this class goes through it, so it must exist
     * before refreshAll or any export is started.
     */
    private PosApiService reportService;
    private SaleBackupDataSource database;
    /**
     * Set in onCreate, which runs before onCreateView, so getLayoutId already sees it when the
     * layout is chosen.
     */
    private PosSettings deviceConfig;
    private LinearLayoutManager layoutManager;
    private TextView grossRevenueText;
    private TextView discountText;
    private TextView commissionText;
    private TextView serviceFeeText;
    private TextView vatText;
    private TextView voucherText;
    private TextView shippingFeeText;
    private TextView netRevenueText;
    private TextView totalCustomerText;
    private TextView invoiceCountText;
    private TextView averageInvoiceText;
    private TextView cashInText;
    private TextView cashOutText;
    private TextView commissionAmountText;
    private TextView dateText;
    private TextView titleDateText;
    private TextView headerText;
    private TextView discountCostText;
    private TextView moreDetailText;
    private TextView extraText;
    private TextView extraText2;
    private TextView extraText3;
    private TextView extraText4;

    /**
     * bindSummary null-checks this view before writing to it, so the id may be missing from one of
     * the two layouts.
     */
    private TextView deductBillText;
    private TextView timeOpenText;
    private View printAeonView;
    private TextView timeText;
    private TextView settingMoreText;
    /**
     * Optional time-of-day strings. When both are non-empty, every window calculation keeps only
     * the date part of fromText and toText and appends these times. When either is empty, the
     * window runs from fromText as parsed to the end of the day of toText.
     */
    String startTime, endTime;
    private View extraView2;
    private View extraView;
    private LinearLayout extraLayout;
    private LinearLayout itemClassLayout;
    private TextView revenueCashText;
    private ImageView iconButton;
    private ReportSummary extraSyncHelper;
    private LinearLayout paymentMethodLayout;
    private LinearLayout categoryLayout;
    private LinearLayout sourceLayout;
    private LinearLayout itemLayout;

    private LinearLayout invoiceLayout;
    private LinearLayout comboLayout;
    private LinearLayout promotionLayout;


    private LinearLayout listPayment;
    private LinearLayout listCategory;
    private LinearLayout listSource;
    private LinearLayout listInvoice;
    private LinearLayout listCombo;
    private LinearLayout listPromotion;
    private LinearLayout listItem;

    private View exportCashReportView;

    private LinearLayout listItemClass;


    /**
     * These lists mirror the rows each section last showed. Each bind method clears its list on a
     * non-null response and refills it before rebuilding the views, so one list never holds rows
     * from two responses.
     */
    private ArrayList<PaymentMethodSummary> paymentItems = new ArrayList<>();
    private ArrayList<ItemClassSales> itemClassItems = new ArrayList<>();
    private ArrayList<ItemTypeSales> categoryItems = new ArrayList<>();
    private ArrayList<SourceSales> sourceItems = new ArrayList<>();
    private ArrayList<Transaction> invoiceItems = new ArrayList<>();
    private ArrayList<PackageSales> comboItems = new ArrayList<>();
    private ArrayList<PromotionSales> promotionItems = new ArrayList<>();
    private ArrayList<ItemSales> itemItems = new ArrayList<>();


    /**
     * Replaced in onCreateView by the inflater the framework passes in. The row holders in the
     * bind methods inflate their views with it.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Counts failures of the two export requests. onPrintFailed increments it and shows the
     * warning dialog once it reaches 2. Nothing in this class resets it, and the retained instance
     * keeps it across activity recreation.
     */
    private int printCount = 0;

    @Override
    public final int getLayoutId() {
        // Chooses the phone layout for a mini POS and the full layout otherwise. deviceConfig must
        // already be set by onCreate, or this call throws a NullPointerException.
        if (deviceConfig.isPosMini()) {
            return R.layout.fragment_report_overview_phone;
        } else {
            return R.layout.fragment_report_overview;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps this fragment object, and with it the fields and counters,
        // across activity recreation. The views are still inflated again in onCreateView.
        setRetainInstance(true);
        reportService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        // Provisional inflater taken from the activity. onCreateView overwrites it with the
        // inflater it receives.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deviceConfig = PosHelper.settings();
        // Local sale backup store. Only computeLocalReport reads it, through getByDateRange.
        database = SaleBackupDataSource.getInstance(activity);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated with no parent, so the root view's XML layout parameters are not resolved
        // against the container. The framework attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), null);
        // findViewById returns null for any id that is absent from the chosen layout. A field set
        // that way stays null until the next onCreateView.
        iconButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        dateText = rootView.findViewById(R.id.date);
        titleDateText = rootView.findViewById(R.id.title_date);
        grossRevenueText = rootView.findViewById(R.id.doanh_thu_gross);
        discountText = rootView.findViewById(R.id.tong_giam_gia);
        commissionText = rootView.findViewById(R.id.tong_chiet_khau);
        serviceFeeText = rootView.findViewById(R.id.phi_dich_vu);
        vatText = rootView.findViewById(R.id.vat);
        voucherText = rootView.findViewById(R.id.phieu_giam_gia);
        shippingFeeText = rootView.findViewById(R.id.phi_van_chuyen);
        netRevenueText = rootView.findViewById(R.id.doanh_thu_net);
        invoiceCountText = rootView.findViewById(R.id.so_hoa_don);
        averageInvoiceText = rootView.findViewById(R.id.trung_binh_hoa_don);

        listPayment = rootView.findViewById(R.id.list_payment);
        listCategory = rootView.findViewById(R.id.list_cate);
        listSource = rootView.findViewById(R.id.list_source);
        listInvoice = rootView.findViewById(R.id.list_invoice);
        listCombo = rootView.findViewById(R.id.list_combo);
        listPromotion = rootView.findViewById(R.id.list_promotion);
        listItemClass = rootView.findViewById(R.id.list_item_class);

        invoiceLayout = rootView.findViewById(R.id.layout_invoice);
        comboLayout = rootView.findViewById(R.id.layout_combo);
        promotionLayout = rootView.findViewById(R.id.layout_promotion);
        itemClassLayout = rootView.findViewById(R.id.layout_item_class);

        cashInText = rootView.findViewById(R.id.cash_in);
        cashOutText = rootView.findViewById(R.id.cash_out);
        moreDetailText = rootView.findViewById(R.id.xem_chi_tiet);
        categoryLayout = rootView.findViewById(R.id.layout_cate);
        paymentMethodLayout = rootView.findViewById(R.id.layout_payment_method);
        sourceLayout = rootView.findViewById(R.id.layout_source);
        itemLayout = rootView.findViewById(R.id.layout_item);
        listItem = rootView.findViewById(R.id.list_item);
        commissionAmountText = rootView.findViewById(R.id.commission_amount);
        deductBillText = rootView.findViewById(R.id.deduct_amount_bill);
        totalCustomerText = rootView.findViewById(R.id.total_customer);
        revenueCashText = rootView.findViewById(R.id.revenue_cash_in_out);
        discountCostText = rootView.findViewById(R.id.tong_giam_gia_vao_gia);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        printAeonView = rootView.findViewById(R.id.print_aeon);
        timeOpenText = rootView.findViewById(R.id.time_open_at);
        timeText = rootView.findViewById(R.id.time);
        exportCashReportView = rootView.findViewById(R.id.xuat_bc_tttm);


        return rootView;
    }

    public static void showDatePicker(ReportOverViewFragment fragment){
        // Shows the date range menu anchored at dateText. The ReportOverViewCallback built with
        // code 0 receives the result.
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportOverViewCallback(fragment, 0));
    }

    public static void onBackClicked(ReportOverViewFragment fragment, View view){
        // Delegates to the activity's back handling and passes the tapped view along.
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showTimeDialog(ReportOverViewFragment fragment) {
        // The dialog gets the fragment itself so it can reach the fragment's state through the
        // static helpers.
        new ReportOverViewDateRangeDialog(fragment, fragment.activity).show();
    }

    public static TextView getTimeText(ReportOverViewFragment fragment) {
        // Static accessor for the private time text, for code that only holds a fragment
        // reference.
        return fragment.timeText;
    }

    public static void showPrintProgress(ReportOverViewFragment fragment) {
        // Shows the progress indicator and hides it after 3000 ms (3 seconds), whatever else
        // happens. printReport, unlike this, skips the dismiss when the fragment is no longer
        // visible.
        fragment.showProgress(fragment.activity);
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.dismissProgress();
            }
        }, 3000L);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon is visible only on a mini POS.
        if (deviceConfig.isPosMini()) {
            iconButton.setVisibility(View.VISIBLE);
        } else {
            iconButton.setVisibility(View.GONE);

        }
        headerText.setTextSize(20.0F);
        headerText.setAllCaps(true);
        // The more-settings text is reused as the print button. bindSummary attaches its click
        // listener only after a non-null summary arrives.
        PosHelper.setText(settingMoreText, R.string.print);
        headerText.setText(getResources().getString(R.string.report_over_view));
        settingMoreText.setVisibility(View.VISIBLE);

        // Two store flags decide which export buttons appear: isHasAeonExport for printAeonView
        // and isCounterConfigured for exportCashReportView.
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        if (storeConfig.isHasAeonExport()){
            printAeonView.setVisibility(View.VISIBLE);
        }else {
            printAeonView.setVisibility(View.GONE);
        }

        if (storeConfig.isCounterConfigured()){
            exportCashReportView.setVisibility(View.VISIBLE);
        }else {
            exportCashReportView.setVisibility(View.GONE);

        }



        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(ReportOverViewFragment.this, v);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(ReportOverViewFragment.this);
            }
        });
        // printAeonView starts loadSummaryReport and exportCashReportView starts loadDetailReport.
        // The failures of both go to onPrintFailed and share its counter.
        printAeonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadSummaryReport(ReportOverViewFragment.this);
            }
        });

        exportCashReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailReport(ReportOverViewFragment.this);
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(ReportOverViewFragment.this);
            }
        });

        // Loads data as soon as the view exists. The listeners are attached first, so the controls
        // respond while the requests are pending.
        refreshAll();
    }



    /**
     * Redraws the date labels, shows progress and requests the general revenue for the current
     * window. Only the success path goes on, through bindSummary, to the section requests. On
     * failure the message is shown and the progress is removed, and the previous numbers stay on
     * screen.
     */
    public final void refreshAll() {
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleDateText.setText(todayLabel);
        showProgress(activity);
        ApiRequest apiRequest = new ApiRequest();
        long starTime, endTime;
        // With both times set, the start is the date of fromText at startTime and the end is the
        // date of toText at endTime. The window is one continuous span between those two points,
        // not the same hours repeated on each day.
        if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
            try {
                Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateFrom);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(dateTo);
                starTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                endTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
            } catch (ParseException e) {
                // If fromText or toText fails to parse, the error leaves refreshAll as an
                // unchecked exception and no request is sent.
                throw new RuntimeException(e);
            }
        } else {
            // Without both times, the start is fromText parsed with seconds and the end comes from
            // parseDateEndOfDay, which already returns epoch milliseconds.
            starTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
            endTime = DateUtils.parseDateEndOfDay(toText);
        }
        App app = App.getInstance();
        SessionInfo sessionInfo = app.getPosConfig();
        String deviceCode = sessionInfo.getDeviceCode();
        String storeUid = sessionInfo.getStoreUid();
        String token = sessionInfo.getAccessToken();
        // timeOpenText shows the computed window. bindSummary later decides from timezoneOffset
        // whether it is visible.
        timeOpenText.setText(formatDateRange(starTime, endTime));
        // getGeneralRevenue takes the company uid before the brand uid. The detail endpoints
        // called from bindSummary take the brand uid first, so each call's argument order must
        // stay as written.
        apiRequest.enqueue(reportService.getGeneralRevenue(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), storeUid, starTime, endTime, timezoneOffset),
                data -> bindSummary(data.getData()),
                error -> {
                    ToastUtil.showToastText(error.getMessage());
                    dismissProgress();
                });
    }

    public final void bindSummary(ShiftReport report) {
        // Success handler of refreshAll. The progress is dismissed first, so it does not wait for
        // the seven follow-up requests. With null the method only hides timeOpenText. Otherwise it
        // fills the totals and starts the requests for payment methods, item classes, items,
        // promotions, sources, packages and categories.
        dismissProgress();
        if (report != null) {
            grossRevenueText.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueBeforeDiscountAmount()));
            discountText.setText(CurrencyFormat.formatWithCurrency(report.getTotalAmountDiscountDetail()));
            discountCostText.setText(CurrencyFormat.formatWithCurrency(report.getTotalAmountDiscountPrice()));
            commissionText.setText(CurrencyFormat.formatWithCurrency(report.getTotalDiscountExtraAmount()));
            serviceFeeText.setText(CurrencyFormat.formatWithCurrency(report.getTotalServiceChargeAmount()));
            vatText.setText(CurrencyFormat.formatWithCurrency(report.getTotalVatTaxAmount()));
            voucherText.setText(CurrencyFormat.formatWithCurrency(report.getTotalVoucherAmount()));
            shippingFeeText.setText(CurrencyFormat.formatWithCurrency(report.getTotalShipFeeAmount()));
            netRevenueText.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueAfterDiscountAmount()));
            // Counts such as the sale count and the customer count use formatPlainAmount. Money
            // values use formatWithCurrency.
            invoiceCountText.setText(CurrencyFormat.formatPlainAmount(report.getTotalNumberSale()));
            averageInvoiceText.setText(CurrencyFormat.formatWithCurrency(report.getAverageSaleAmount()));
            cashInText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashInAmount()));
            cashOutText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashOutAmount()));
            commissionAmountText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCommissionAmount()));
            // Written only when the chosen layout has this view.
            if (deductBillText!=null) {
                deductBillText.setText(CurrencyFormat.formatWithCurrency(report.getTotalDeductTaxAmount()));

            }
            totalCustomerText.setText(CurrencyFormat.formatPlainAmount(report.getPeoCount()));
            // Copies the count into the customer total, so that value travels with the report
            // object the print listener holds.
            report.setTotalCustomer(report.getPeoCount());
            // Net revenue plus cash in minus cash out. For example, a net of 1,000,000 with
            // 200,000 in and 50,000 out shows 1,150,000.
            revenueCashText.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueAfterDiscountAmount() + report.getTotalCashInAmount() - report.getTotalCashOutAmount()));

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);
            ApiRequest  paymentPhoneRequest = new ApiRequest();
            long starTime, endTime;
            // Each follow-up request works out the window again by the rule refreshAll uses.
            // fromText, toText, startTime and endTime are read anew here, so if they changed
            // between the two calls, the sections would cover a different window from the totals.
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    starTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                starTime = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime = DateUtils.parseDateEndOfDay(toText);
            }
            App app1 = App.getInstance();
            SessionInfo sessionInfo1 = app1.getPosConfig();
            String deviceCode1 = sessionInfo1.getDeviceCode();
            String storeUid1 = sessionInfo1.getStoreUid();
            String token1 = sessionInfo1.getAccessToken();
            // Responses may arrive in any order. Each handler touches only its own section, its
            // own mirror list and its own list on report, so the arrival order does not change the
            // result.
            paymentPhoneRequest.enqueue(reportService.getTopPaymentMethodDetail(sessionInfo1.getBrandUid(), sessionInfo1.getCompanyUid(), storeUid1, starTime, endTime, 1000, timezoneOffset),
                    data -> bindPaymentMethods(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });
            ApiRequest itemClassPhoneRequest = new ApiRequest();
            long startTime1, endTime1;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    startTime1 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime1 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                startTime1 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime1 = DateUtils.parseDateEndOfDay(toText);
            }
            App app3 = App.getInstance();
            SessionInfo sessionInfo3 = app3.getPosConfig();
            String deviceCode3 = sessionInfo3.getDeviceCode();
            String storeUid3 = sessionInfo3.getStoreUid();
            String token3 = sessionInfo3.getAccessToken();
            // Item class rows go to bindItemClasses with the same report, so the print data gains
            // its item class list when this response arrives.
            itemClassPhoneRequest.enqueue(reportService.getItemClassSummary(sessionInfo3.getBrandUid(), sessionInfo3.getCompanyUid(), storeUid3, startTime1, endTime1, 1000, timezoneOffset),
                    data -> bindItemClasses(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);

            ApiRequest itemPhoneRequest = new ApiRequest();
            long startTime3, endTime3;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    startTime3 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime3 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                startTime3 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime3 = DateUtils.parseDateEndOfDay(toText);
            }
            App app4 = App.getInstance();
            SessionInfo sessionInfo4 = app4.getPosConfig();
            String deviceCode4 = sessionInfo4.getDeviceCode();
            String storeUid4 = sessionInfo4.getStoreUid();
            String token4 = sessionInfo4.getAccessToken();
            // Item rows go to bindItems, which stores a converted copy on the report rather than
            // the response rows themselves.
            itemPhoneRequest.enqueue(reportService.getTopItemDetail(sessionInfo4.getBrandUid(), sessionInfo4.getCompanyUid(), storeUid4, startTime3, endTime3, 1000,timezoneOffset),
                    data -> bindItems(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);

            ApiRequest promotionPhoneRequest = new ApiRequest();
            long startTime4, endTime4;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    startTime4 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime4 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                startTime4 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime4 = DateUtils.parseDateEndOfDay(toText);
            }
            App app6 = App.getInstance();
            SessionInfo sessionInfo6 = app6.getPosConfig();
            String deviceCode6 = sessionInfo6.getDeviceCode();
            String storeUid6 = sessionInfo6.getStoreUid();
            String token6 = sessionInfo6.getAccessToken();
            // Promotion rows are bound against the report's net revenue, which bindSummary already
            // has at this point.
            promotionPhoneRequest.enqueue(reportService.getTopPromotionDetail(sessionInfo6.getBrandUid(), sessionInfo6.getCompanyUid(), storeUid6, startTime4, endTime4, 1000, timezoneOffset),
                    data -> bindPromotions(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);

            ApiRequest sourcePhoneRequest = new ApiRequest();
            long startTime5, endTime5;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    startTime5 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime5 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                startTime5 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime5 = DateUtils.parseDateEndOfDay(toText);
            }
            App app7 = App.getInstance();
            SessionInfo sessionInfo7 = app7.getPosConfig();
            String deviceCode7 = sessionInfo7.getDeviceCode();
            String storeUid7 = sessionInfo7.getStoreUid();
            String token7 = sessionInfo7.getAccessToken();
            // Source rows go to bindSources, which hides zero-bill rows on screen but keeps them
            // in the report's list.
            sourcePhoneRequest.enqueue(reportService.getTopSourceDetail(sessionInfo7.getBrandUid(), sessionInfo7.getCompanyUid(), storeUid7, startTime5, endTime5, 1000, timezoneOffset),
                    data -> bindSources(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);

            ApiRequest packagePhoneRequest = new ApiRequest();
            long startTime2, endTime2;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    startTime2 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime2 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                startTime2 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime2 = DateUtils.parseDateEndOfDay(toText);
            }
            App app5 = App.getInstance();
            SessionInfo sessionInfo5 = app5.getPosConfig();
            String deviceCode5 = sessionInfo5.getDeviceCode();
            String storeUid5 = sessionInfo5.getStoreUid();
            String token5 = sessionInfo5.getAccessToken();
            // getGeneralPackage returns a whole ShiftReport rather than a list, so bindCombos
            // reads both its package list and its own net revenue. Like getGeneralRevenue, it
            // takes the company uid first.
            packagePhoneRequest.enqueue(reportService.getGeneralPackage(sessionInfo5.getCompanyUid(), sessionInfo5.getBrandUid(), storeUid5, startTime2, endTime2, timezoneOffset),
                    data -> bindCombos(data.getData(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);
            ApiRequest categoryPhoneRequest = new ApiRequest();
            App app2 = App.getInstance();
            SessionInfo sessionInfo2 = app2.getPosConfig();
            String storeUid2 = sessionInfo2.getStoreUid();
            String deviceCode2 = sessionInfo2.getDeviceCode();
            String token2 = sessionInfo2.getAccessToken();
            long starTime2, endTime21;
            if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    starTime2 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + this.startTime).getTime();
                    endTime21 = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + this.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                starTime2 = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
                endTime21 = DateUtils.parseDateEndOfDay(toText);
            }

            // Writes the window just computed into timeOpenText again. It matches the one
            // refreshAll showed unless the inputs changed between the two calls.
            timeOpenText.setText(formatDateRange(starTime2, endTime21));
            // Category rows go to bindCategories. This is the last of the seven requests started
            // for this summary.
            categoryPhoneRequest.enqueue(reportService.getTopItemTypeDetail(sessionInfo2.getBrandUid(), sessionInfo2.getCompanyUid(), storeUid2, starTime2, endTime21, 1000,timezoneOffset),
                    data -> bindCategories(data.getItems(), report),
                    error -> {
                        ToastUtil.showToastText(error.getMessage());
                        dismissProgress();
                    });

            // The print text gets its listener only here, bound to this report. The follow-up
            // responses keep filling this same object as they arrive, so its contents at the
            // moment of a tap depend on which requests have finished.
            settingMoreText.setOnClickListener(new ActionClickListener(5, this,report));

            // Shown only for a positive timezoneOffset. A zero or negative offset hides it.
            if (timezoneOffset>0){
                timeOpenText.setVisibility(View.VISIBLE);
            }else {
                timeOpenText.setVisibility(View.GONE);
            }
        }else {
            timeOpenText.setVisibility(View.GONE);
        }
    }


    public static void loadSummaryReport(ReportOverViewFragment fragment) {
        // Started by printAeonView. It shows progress, works out the window as refreshAll does but
        // from the given fragment, and requests getAeonSaleDetail. Success goes to the
        // ReportOverViewCallback built with code 1, and failure goes to onPrintFailed, which
        // counts it.
        fragment.showProgress(fragment.activity);
        ApiRequest apiRequest = new ApiRequest();
        long starTime, endTime;
        if (!TextUtils.isEmpty(fragment.startTime) && !TextUtils.isEmpty(fragment.endTime)) {
            try {

                Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.fromText);
                Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.toText);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateFrom);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(dateTo);
                starTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + fragment.startTime).getTime();
                endTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + fragment.endTime).getTime();
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            starTime = DateUtils.parseDateTimeDashSeconds(fragment.fromText).getTime();
            endTime = DateUtils.parseDateEndOfDay(fragment.toText);
        }
        App app = App.getInstance();
        SessionInfo sessionInfo = app.getPosConfig();
        String deviceCode = sessionInfo.getDeviceCode();
        String storeUid = sessionInfo.getStoreUid();
        String token = sessionInfo.getAccessToken();
        apiRequest.enqueue(fragment.reportService.getAeonSaleDetail(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), storeUid, starTime, endTime, fragment.timezoneOffset),
                new ReportOverViewCallback(fragment, 1),
                error -> onPrintFailed(fragment, error));
    }

    /**
     * Same window as loadSummaryReport, but the request is the building overview export. Its
     * success shows the success text, and a failure goes to onPrintFailed.
     */
    public static void loadDetailReport(ReportOverViewFragment fragment) {
        fragment.showProgress(fragment.activity);
        ApiRequest apiRequest = new ApiRequest();
        long starTime, endTime;
        if (!TextUtils.isEmpty(fragment.startTime) && !TextUtils.isEmpty(fragment.endTime)) {
            try {

                Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.fromText);
                Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.toText);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateFrom);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(dateTo);
                starTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + fragment.startTime).getTime();
                endTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + fragment.endTime).getTime();
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            starTime = DateUtils.parseDateTimeDashSeconds(fragment.fromText).getTime();
            endTime = DateUtils.parseDateEndOfDay(fragment.toText);
        }
        App app = App.getInstance();
        SessionInfo sessionInfo = app.getPosConfig();
        String deviceCode = sessionInfo.getDeviceCode();
        String storeUid = sessionInfo.getStoreUid();
        String token = sessionInfo.getAccessToken();
        // Code 3 marks this callback apart from code 1 in loadSummaryReport and code 0 in the date
        // menu.
        apiRequest.enqueue(fragment.reportService.getBuildingOverview(sessionInfo.getBrandUid(), sessionInfo.getCompanyUid(), storeUid, starTime, endTime, fragment.timezoneOffset),
                new ReportOverViewCallback(fragment, 3),
                error -> onPrintFailed(fragment, error));
    }


    public final void printAeonReport(SalesSummary earningResponse) {
         // computeLocalReport calls this with the finished summary. The dismiss goes through
         // runOnUiThread, so this method may be called off the main thread.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });

        PrefsHelper settings = preferences;
        // getInt takes the default value first and the key second. The count starts from 0 when
        // absent, so the first print stores 1, and each further print adds 1.
        int countTime = settings.getInt(0, "COUNT_PRINT_AEON");
        countTime++;
        settings.putInt(countTime, "COUNT_PRINT_AEON");
        PrintAction printAction = new PrintAction("PRINT_REPORT_OVERVIEW_AEON");

        printAction.setReportAeon(earningResponse);
        // The summary travels to the print service inside a PrintAction tagged
        // PRINT_REPORT_OVERVIEW_AEON.
        SynService.printJob(printAction);
    }

    // After the second failure a dialog offers another way to print
    public static void onPrintFailed(ReportOverViewFragment fragment, ApiException error) {
        fragment.dismissProgress();
        ToastUtil.showToastText(error.getMessage());
        // Both export requests share this counter, so one failure of each also reaches 2. From
        // then on, every further failure shows the dialog again.
        fragment.printCount++;
        if (fragment.printCount >= 2) {
           ReportOverViewWarningDialog warningDialog = new ReportOverViewWarningDialog(fragment, fragment.activity);
            // The dialog's buttons are labelled with the print and dismiss strings.
            warningDialog.setOkText(R.string.print);
            warningDialog.setCancelText(R.string.dismiss);
            warningDialog.show();
        }
    }


    public static void printReport(ReportOverViewFragment fragment, ShiftReport shift) {
        DataLogDataSource localDataSource = DataLogDataSource.getInstance();
        // Printing is refused while DataLogDataSource reports pending sync logs. The valid_syn
        // message is shown instead, and no progress appears.
        if (localDataSource.hasPendingSyncLogs()) {
            ToastUtil.showToastResId(R.string.valid_syn);
            return;
        }

        fragment.showProgress(fragment.activity);
        // The progress stays for at most 3000 ms. No completion signal from the print service is
        // awaited here.
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the user has left, so it checks visibility first
                // and leaves the progress alone when the fragment is not visible.
                if (!fragment.isVisible()) {
                    return;
                }
                fragment.dismissProgress();
            }
        }, 3000L);
        PrintAction printAction = new PrintAction("PRINT_REPORT_OVERVIEW");
        // The raw fromText and toText are stamped onto the shift, not the millisecond window, so
        // the printed range text does not include startTime and endTime.
        shift.setFromDate(fragment.fromText);
        shift.setToDate(fragment.toText);
        printAction.setShift(shift);
        SynService.printJob(printAction);
    }


    // local calculate
    public static void computeLocalReport(ReportOverViewFragment fragment) {
        // Works out the window by the same rule as refreshAll, from the fragment's fields.
        long starTime, endTime;
            if (!TextUtils.isEmpty(fragment.startTime) && !TextUtils.isEmpty(fragment.endTime)) {
                try {

                    Date dateFrom = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.fromText);
                    Date dateTo = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fragment.toText);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(dateFrom);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(dateTo);
                    starTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarStart.getTime()) + " " + fragment.startTime).getTime();
                    endTime = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(calendarEnd.getTime()) + " " + fragment.endTime).getTime();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                starTime = DateUtils.parseDateTimeDashSeconds(fragment.fromText).getTime();
                endTime = DateUtils.parseDateEndOfDay(fragment.toText);
            }
            // Reads the locally stored sales whose time falls in the window.
            ArrayList<Sale> saleItems = fragment.database.getByDateRange(starTime, endTime);
            ArrayList<PaymentMethodSummary> paymentItems = new ArrayList<>();
            ArrayList<PaymentMethod> paymentMethodsAEon = new ArrayList<>();
            ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
            ArrayList<PaymentMethod> paymentMethodsAEonBackUp = new ArrayList<>();
            ArrayList<PaymentMethod> paymentMethodsBackUp = new ArrayList<>();



            // A null result ends the method with nothing printed and the progress untouched. An
            // empty list still builds and prints a summary of zeros.
            if (saleItems == null) {
                return;
            }
            StoreConfig config = PosHelper.storeConfig();
            // Payment method ids in the store's selected list are summed as card sales below. Any
            // other id, apart from COD, counts as other.
            ArrayList<String> paymentMethodAEonSelected = config.getPaymentMethodAeonSelected();
            double total = 0, voucherTotal = 0, vatTotal = 0, totalDiscount = 0, totalDiscountCost = 0, codAmount = 0, creditCardAmount = 0, otherAmount = 0, numberOfCreditCardTransaction = 0, totalDiscountPeo = 0, saleDeleteAmount = 0, numberSaleDeleteAmount = 0, numberSaleDeleteOnline = 0, totalVoucher = 0, totalSale = 0;

            for (Sale sale : saleItems) {
                // A postpaid-like sale only adds to the deleted count, and only when its state is
                // STATE_DELETED. Every other sale adds to totalSale and to the money sums, and
                // also to numberSaleDeleteOnline when its state is STATE_PRINTED.
                if (sale.isPostpaidLike()) {
                    if (Sale.STATE_DELETED == sale.getStateActionBill()) {
                        numberSaleDeleteAmount++;
                    }
                } else {
                    totalSale++;
                    if (Sale.STATE_PRINTED == sale.getStateActionBill()) {
                        numberSaleDeleteOnline++;
                    }
                    // total adds up getSumQuantity per sale and is later stored as the total
                    // amount.
                    total += sale.getSumQuantity();
                    // The store's VAT flag chooses between the sale's getVatAmount and its
                    // getVatTaxReverse.
                    vatTotal += config.isVatModeOneOrThreeFlag() ? sale.getVatAmount() : sale.getVatTaxReverse();
                    voucherTotal += sale.getVoucherAmount();
                    // Counts each sale that carries any voucher once, however large the voucher.
                    totalVoucher += sale.getVoucherAmount() > 0 ? 1 : 0;
                    // Only a positive difference between the gross total and the items total is
                    // added. For example, gross 120 against items 100 adds 20, while gross 100
                    // against items 120 adds nothing.
                    if (sale.getGrossTotal() > sale.getAllItemsTotal()) {
                        totalDiscountCost += sale.getGrossTotal() - sale.getAllItemsTotal();
                    }
                    // Adds the whole-bill discount and the per-line discount together into one
                    // figure.
                    totalDiscount += sale.getAmountDiscountTotal() + sale.getAmountDiscountDetail();
                    totalDiscountPeo += sale.getDiscountExtraAmount();
                    ArrayList<SalePayment> paymentActionBill = sale.getSalePayments();
                    for (SalePayment item :
                            paymentActionBill) {
                        // COD payments go to the cash total. The id comparison is exact and
                        // case-sensitive.
                        if ("COD".equals(item.getPaymentMethodId())) {
                            codAmount += item.getAmount();
                        } else if (paymentMethodAEonSelected.contains(item.getPaymentMethodId())) {
                            creditCardAmount += item.getAmount();
                            numberOfCreditCardTransaction++;
                            // Each card payment also becomes its own PaymentMethod entry.
                            // accumulateItem later merges the entries that share an id.
                            paymentMethodsAEon.add(new PaymentMethod(item.getPaymentMethodId(), item.getPaymentMethodName(), item.getAmount()));
                        } else {
                            otherAmount += item.getAmount();
                            paymentMethods.add(new PaymentMethod(item.getPaymentMethodId(),item.getPaymentMethodName(),item.getAmount()));
                        }
                    }
                }
            }
            // The deleted postpaid-like count minus the printed count. For example, 5 deleted
            // postpaid-like sales and 2 printed ordinary sales give 3.
            saleDeleteAmount = numberSaleDeleteAmount - numberSaleDeleteOnline;
            HashMap<String, PaymentMethod> mapPaymentPhoneAeon= new HashMap<>();
            HashMap<String, PaymentMethod> mapPaymentPhone= new HashMap<>();
            // Card entries and other entries are merged through separate maps, so a card id and an
            // other id never share a total.
            for (PaymentMethod item :
                    paymentMethodsAEon) {
                accumulateItem(item,mapPaymentPhoneAeon,paymentMethodsAEonBackUp);

            }
            for (PaymentMethod item :
                    paymentMethods) {
                accumulateItem(item,mapPaymentPhone,paymentMethodsBackUp);

            }

            // totalDiscountCost goes to setDiscountAmount, totalDiscount goes to
            // setAmountDiscountPrice, and totalDiscountPeo goes to setPeoCount. The merged lists,
            // not the raw per-payment lists, become the card and other details.
            SalesSummary earningResponse = new SalesSummary();
            earningResponse.setQuantity(totalSale);

            earningResponse.setTotalAmount(total);
            earningResponse.setVatAmount(vatTotal);
            earningResponse.setVoucherAmount(voucherTotal);
            earningResponse.setVoucherCount(totalVoucher);
            earningResponse.setDiscountAmount(totalDiscountCost);
            earningResponse.setAmountDiscountPrice(totalDiscount);
            earningResponse.setPeoCount(totalDiscountPeo);

            earningResponse.setCashSaleAmount(codAmount);
            earningResponse.setCreditCardSaleAmount(creditCardAmount);
            earningResponse.setNumberOfCreditCardTransaction(numberOfCreditCardTransaction);
            earningResponse.setOtherSaleAmount(otherAmount);
            earningResponse.setStartDate(starTime);
            earningResponse.setEndDate(endTime);
            earningResponse.setCreditCardDetail(paymentMethodsAEonBackUp);
            earningResponse.setSaleDel(saleDeleteAmount);
            earningResponse.setOtherCardDetail(paymentMethodsBackUp);
            // This local path always passes false to setOnline.
            earningResponse.setOnline(false);
            // Hands the summary to printAeonReport, which dismisses the progress and queues the
            // print.
            fragment.printAeonReport(earningResponse);

        }

        // Sums the amounts of entries that share a payment method id
        public static void accumulateItem(PaymentMethod item, HashMap<String, PaymentMethod> stringPaymentMethodHashMap, ArrayList<PaymentMethod> paymentMethodsBackUp) {
            // The first entry for an id is copied into a new PaymentMethod, appended to the output
            // list and indexed by its id, so the input entries are left unchanged. Later entries
            // only add their amount to that copy. For example, A 100, B 50 and A 30 give the list
            // A 130, B 50, in the order each id was first seen.
            PaymentMethod itemData = stringPaymentMethodHashMap.get(item.getPaymentMethodId());
            if (itemData==null){
                PaymentMethod paymentMethod =new PaymentMethod(item.getPaymentMethodId(),item.getPaymentMethodName(),item.getAmount());
                paymentMethodsBackUp.add(paymentMethod);
                stringPaymentMethodHashMap.put(item.getPaymentMethodId(),paymentMethod);
                return;
            }
            double amount = itemData.getAmount();
            itemData.setAmount(item.getAmount() + amount);
        }


    public final void bindPaymentMethods(ArrayList<PaymentMethodSummary> data, ShiftReport shift) {
        // Null data leaves the section and its list untouched, and an empty list hides the
        // section. Otherwise the section is rebuilt with one PaymentSummaryHolder row per entry.
        if (data != null) {
            paymentItems.clear();
            if (data.size() > 0) {
                paymentMethodLayout.setVisibility(View.VISIBLE);
                paymentItems.addAll(data);

                // The shift gets the same list object as the response, not a copy.
                shift.setListPaymentMethod(data);

                // Old rows are removed before new ones are added, so repeated refreshes do not
                // stack rows.
                listPayment.removeAllViews();

                for (int i = 0; i < paymentItems.size(); i++) {
                    PaymentSummaryHolder paymentSummaryHolder = new PaymentSummaryHolder(activity);
                    paymentSummaryHolder.inflate(layoutInflater, null);
                    paymentSummaryHolder.bind(paymentItems.get(i));
                    listPayment.addView(paymentSummaryHolder.getView());
                }
            } else {
                paymentMethodLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void bindCombos(ShiftReport data, ShiftReport shift) {
        // Expects getListPackage to be non-null whenever data is non-null.
        if (data != null) {
            comboItems.clear();
            if (data.getListPackage().size() > 0) {
                comboLayout.setVisibility(View.VISIBLE);
                comboItems.addAll(data.getListPackage());
                shift.setListPackage(data.getListPackage());
                // Unlike the other sections, the base handed to each row holder is the package
                // response's own net revenue, not the summary's.
                double totalAmount = data.getTotalRevenueAfterDiscountAmount();
                listCombo.removeAllViews();


                for (int i = 0; i < comboItems.size(); i++) {
                    ProductCategoryReportHolder productCategoryReportHolder = new ProductCategoryReportHolder(getContext(), totalAmount);
                    productCategoryReportHolder.inflate(layoutInflater, null);
                    productCategoryReportHolder.bind(comboItems.get(i));
                    listCombo.addView(productCategoryReportHolder.getView());
                }
            } else {
                comboLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void bindItems(ArrayList<ItemSales> data, ShiftReport shift) {
        // Each row is converted to app.report2.ItemSales with its net revenue and quantity sold,
        // and that converted list is stored on the shift. The screen rows are built from the
        // original response rows.
        if (data != null) {
            itemItems.clear();
            if (data.size() > 0) {
                ArrayList<app.report2.ItemSales> listItem = new ArrayList<>();
          for (ItemSales item :
                    data) {
                    app.report2.ItemSales temItem = new app.report2.ItemSales();
                    temItem.setItemId(item.getItemId());
                    temItem.setItemName(item.getItemName());
                    temItem.setRevenue(item.getRevenueNet());
                    temItem.setQuantity(item.getQuantitySold());
                    temItem.setItemTypeId(item.getItemTypeId());
                    listItem.add(temItem);
            }
                shift.setListItem(listItem);
                itemLayout.setVisibility(View.VISIBLE);
                itemItems.addAll(data);


                // this.listItem is the container view. The local listItem above holds the
                // converted data.
                this.listItem.removeAllViews();


                for (int i = 0; i < itemItems.size(); i++) {
                    ShiftReportPhoneHolder shiftReportPhoneHolder = new ShiftReportPhoneHolder(activity);
                    shiftReportPhoneHolder.createView(layoutInflater, null);
                    shiftReportPhoneHolder.bind(itemItems.get(i));
                    this.listItem.addView(shiftReportPhoneHolder.getView());
                }
            } else {
                itemLayout.setVisibility(View.GONE);
            }

        }
    }


    public final void bindSources(ArrayList<SourceSales> data, ShiftReport shift) {
        // A row with a total bill count of 0 is left off the screen but still goes into the
        // shift's source list. If every row is 0, the section stays visible with no rows.
        if (data != null) {
            sourceItems.clear();
            if (data.size() > 0) {
                sourceLayout.setVisibility(View.VISIBLE);
                sourceItems.addAll(data);

                // Each source row is copied with its net revenue as the amount and its bill count
                // as the count.
                ArrayList<SourceSummary> listSource = new ArrayList<>();
                for (SourceSales sourceSales: data){
                    SourceSummary sourceSummary = new SourceSummary();
                    sourceSummary.setSourceId(sourceSales.getSourceId());
                    sourceSummary.setSourceName(sourceSales.getSourceName());
                    sourceSummary.setTotalAmount(sourceSales.getRevenueNet());
                    sourceSummary.setTotalCount(sourceSales.getTotalBill());
                    listSource.add(sourceSummary);
                }
                shift.setListSource(listSource);

                this.listSource.removeAllViews();

                for (int i = 0; i < sourceItems.size(); i++) {
                    if (sourceItems.get(i).getTotalBill() !=0){
                        SourceReportHolder sourceReportHolder = new SourceReportHolder(getContext(),new MultiCallbackHandler(27));
                        sourceReportHolder.inflate(layoutInflater, null);
                        sourceReportHolder.bind(sourceItems.get(i));
                        this.listSource.addView(sourceReportHolder.getView());
                    }

                }
            } else {
                sourceLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void bindPromotions(ArrayList<PromotionSales> data, ShiftReport shift) {
        // Each row's id, name, net revenue and bill count are copied into a PromotionSummary for
        // the shift.
        if (data != null) {
            promotionItems.clear();
            if (data.size() > 0) {
                promotionLayout.setVisibility(View.VISIBLE);
                promotionItems.addAll(data);

                ArrayList<PromotionSummary> listItem = new ArrayList<>();
                for (PromotionSales promotionSales:data){
                    PromotionSummary promotionSummary = new PromotionSummary();
                    promotionSummary.setPromotionId(promotionSales.getPromotionId());
                    promotionSummary.setPromotionName(promotionSales.getPromotionName());
                    promotionSummary.setTotalAmount(promotionSales.getRevenueNet());
                    promotionSummary.setTotalCount(promotionSales.getTotalBill());
                    listItem.add(promotionSummary);
                }
                shift.setListPromotion(listItem);
                // The row holders get the summary's net revenue as their base. The caller's report
                // already holds it, because bindSummary was given this same object.
                double totalAmount = shift.getTotalRevenueAfterDiscountAmount();
                listPromotion.removeAllViews();


                for (int i = 0; i < promotionItems.size(); i++) {
                   ItemReportHolder promotionReportHolders = new ItemReportHolder(getContext(),totalAmount,new MultiCallbackHandler(26));
                    promotionReportHolders.inflate(layoutInflater, null);
                    promotionReportHolders.bind(promotionItems.get(i));
                    listPromotion.addView(promotionReportHolders.getView());
                }
            } else {
                promotionLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void bindCategories(ArrayList<ItemTypeSales> data, ShiftReport shift) {
        // Quantity sold becomes each category's total count in the converted list stored on the
        // shift.
        if (data != null) {
            categoryItems.clear();
            if (data.size() > 0) {
                categoryLayout.setVisibility(View.VISIBLE);
                categoryItems.addAll(data);

                ArrayList<app.report2.ItemTypeSales> listCategory = new ArrayList<>();
                for (ItemTypeSales itemTypeSales:data){
                    app.report2.ItemTypeSales itemTypeSales1 = new app.report2.ItemTypeSales();
                    itemTypeSales1.setItemTypeId(itemTypeSales.getItemTypeId());
                    itemTypeSales1.setItemTypeName(itemTypeSales.getItemTypeName());
                    itemTypeSales1.setTotalAmount(itemTypeSales.getRevenueNet());
                    itemTypeSales1.setTotalCount(itemTypeSales.getQuantitySold());
                    listCategory.add(itemTypeSales1);
                }

                shift.setListItemType(listCategory);

                // As in the promotion section, the base is the summary's net revenue from the
                // bound report.
                double totalAmount = shift.getTotalRevenueAfterDiscountAmount();
                this.listCategory.removeAllViews();
                for (int i = 0; i < categoryItems.size(); i++) {
                   CategoryReportHolder categoryReportHolder = new CategoryReportHolder(getContext(),totalAmount);
                    categoryReportHolder.inflate(layoutInflater, null);
                    categoryReportHolder.bind(categoryItems.get(i));
                    this.listCategory.addView(categoryReportHolder.getView());
                }
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void bindItemClasses(ArrayList<ItemClassSales> data, ShiftReport shift) {
        // The count comes from getTotalQuantitySold, a different getter from the one the item and
        // category sections use.
        if (data != null) {
            itemClassItems.clear();
            if (data.size() > 0) {
                itemClassLayout.setVisibility(View.VISIBLE);
                itemClassItems.addAll(data);

                ArrayList<app.report2.ItemClassSales> listItemClass = new ArrayList<>();
                for (ItemClassSales itemClassSales:
                        data) {
                    app.report2.ItemClassSales temp = new app.report2.ItemClassSales();
                    temp.setItemClassId(itemClassSales.getItemClassId());
                    temp.setItemClassName(itemClassSales.getItemClassName());
                    temp.setTotalAmount(itemClassSales.getRevenueNet());
                    temp.setTotalCount(itemClassSales.getTotalQuantitySold());
                    listItemClass.add(temp);
                }
                shift.setListItemClass(listItemClass);
                // The rows are drawn with ClassReportHolder against the summary's net revenue,
                // after the shift has received the converted class list.
                double totalAmount = shift.getTotalRevenueAfterDiscountAmount();
                this.listItemClass.removeAllViews();


                for (int i = 0; i < itemClassItems.size(); i++) {
                    ClassReportHolder classReportHolder = new ClassReportHolder(getContext(),totalAmount);
                    classReportHolder.inflate(layoutInflater, null);
                    classReportHolder.bind(itemClassItems.get(i));
                    this.listItemClass.addView(classReportHolder.getView());
                }
            } else {
                itemClassLayout.setVisibility(View.GONE);
            }
        }
    }

}
