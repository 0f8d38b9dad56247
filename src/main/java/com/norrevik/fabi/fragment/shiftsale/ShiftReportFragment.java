/*
 * Shows one shift's sales report. onViewCreated asks the POS API for the shift's detail report,
 * and onReportLoaded fills the summary text views and rebuilds each list container from the
 * response. newInstance sets the shift and the from-history flag before the fragment is attached.
 * onCreate loads the device and store settings that getLayoutId and the request need. View
 * references are looked up once in onCreateView and read later by the load callback. Static
 * helpers route the API callbacks, back navigation and the reprint action, which queues a print
 * job and then leaves the screen.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogViewMethodCashFragment;
import com.norrevik.fabi.holder.shift.ShiftReportHolder;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.holder.report.GroupReportHolder;
import app.holder.report.InvoiceReportHolder;
import app.holder.report.ItemReportHolder;
import app.holder.report.ItemTypeReportHolder;
import app.holder.report.PaymentReportHolder;
import app.holder.report.PaymentSummaryHolder;
import app.holder.report.ProductCategoryReportHolder;
import app.holder.report.SourceReportHolder;
import app.config2.PrintAction;
import app.report2.ItemClassSales;
import app.report2.ItemSales;
import app.report2.ItemTypeSales;
import app.report2.PackageSales;
import app.report2.PaymentMethodSales;
import app.report2.PaymentMethodSummary;
import app.report2.PromotionSummary;
import app.report2.Shift;
import app.report2.ShiftReport;
import app.report2.SourceSummary;
import app.report2.Transaction;
import app.net.response.ShiftReportResponse;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The activity, handler, showProgress and dismissProgress used throughout are inherited from
 * BaseFragment; none is declared here.
 */
public class ShiftReportFragment extends BaseFragment {
    /**
     * Summary views written once per successful load, each through a CurrencyFormat method.
     * deductAmountBill is the only one checked for null before use.
     */
    private TextView soDuDau, doanhThuGross, tongGiamGia, tongChietKhau, phiDichVu, vat,
            phieuGiamGia, phiVanChuyen,
            doanhThuNet, soHoaDon, averageBill, commissionAmount, deductAmountBill, totalCustomer;
    private TextView maCa, tienTrongKet;
    private TextView cashIn, cashOut;
    /**
     * Containers that each receive one inflated holder view per report row. The layout views below
     * wrap some of them and are hidden when their list is empty.
     */
    private LinearLayout listPayment, listCate, listSource, listInvoice
            , listCombo, listPromotion, listItem, listItemClass, listItemInCombo;
    private LinearLayout layoutCombo, layoutPromotion, layoutInvoice
            , layoutItemClass, layoutItemInCombo;
    /**
     * Wrapper for the debt payment rows, shown only when the response has debt payments.
     */
    private View layoutPaymentDebt;
    private LinearLayout listPaymentDebt;
    /**
     * Obtained from the activity in onCreate and used to inflate every row holder in
     * onReportLoaded.
     */
    protected LayoutInflater layoutInflater;
    private ImageView btnIcon;
    private TextView settingMore;
    private View rootView;
    /**
     * Store data read in onCreate; its extra data becomes storeSettings.
     */
    private StoreInfo storeSession;
    /**
     * Set only by newInstance. Its id is sent to the API, its short id titles the header, and its
     * end date is copied onto the report when reprinting.
     */
    private Shift shift;
    /**
     * Null until onCreate runs, so getLayoutId only works after that point.
     */
    private PosSettings deviceConfig;

    /**
     * Copies of the most recently loaded report lists. Each is cleared at the start of its section
     * in onReportLoaded, so a second load does not add to the rows from the first.
     */
    private ArrayList<PaymentMethodSummary> payments = new ArrayList<>();
    private ArrayList<PaymentMethodSales> debts = new ArrayList<>();
    private ArrayList<ItemTypeSales> categories = new ArrayList<>();
    private ArrayList<SourceSummary> sources = new ArrayList<>();
    private ArrayList<Transaction> invoices = new ArrayList<>();
    private ArrayList<ItemClassSales> itemClasses = new ArrayList<>();
    private ArrayList<PackageSales> combos = new ArrayList<>();
    private ArrayList<PromotionSummary> promotions = new ArrayList<>();
    private ArrayList<ItemSales> items = new ArrayList<>();
    private ArrayList<ItemSales> itemsInCombo = new ArrayList<>();
    /**
     * Used as the fragment tag when the cash dialog is shown.
     */
    protected static final String TAG = ShiftReportFragment.class.getName();
    /**
     * When true, the header shows a generic title and the print button is visible. When false, the
     * header shows the shift's short id and printing is hidden.
     */
    private boolean fromHistory = false;
    /**
     * Read twice: once to build the combo split request parameter, and once to decide whether the
     * items-in-combo section is shown.
     */
    private StoreConfig storeSettings;
    private TextView headerText;

    /**
     * Assigns the shift and flag directly to fields rather than through arguments, so they exist
     * only on this instance; onViewCreated finishes the activity when shift is null.
     */
    public static ShiftReportFragment newInstance(Shift shift, boolean fromHistory) {
        ShiftReportFragment fragment = new ShiftReportFragment();
        fragment.shift = shift;
        fragment.fromHistory = fromHistory;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        // Depends on deviceConfig, which is assigned in onCreate. The mini-POS flag selects the
        // phone layout, and that choice decides which view ids onCreateView can find.
        return deviceConfig.isPosMini() ? R.layout.fragment_shift_report_phone : R.layout.fragment_shift_report;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited activity must already be attached here, because it supplies the inflater
        // service.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deviceConfig = PosHelper.settings();
        storeSession = App.getInstance().getPosData();
        // The store's extra data supplies the combo split setting that is used both in the request
        // and when rendering the result.
        storeSettings = storeSession.getExtraData();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment system attaches the returned view.
        rootView = inflater.inflate(getLayoutId(), null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);

        btnIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        settingMore = (TextView) rootView.findViewById(R.id.setting_more);
        maCa = (TextView) rootView.findViewById(R.id.ma_ca);
        soDuDau = (TextView) rootView.findViewById(R.id.so_du_dau);
        doanhThuGross = (TextView) rootView.findViewById(R.id.doanh_thu_gross);
        tongGiamGia = (TextView) rootView.findViewById(R.id.tong_giam_gia);
        tongChietKhau = (TextView) rootView.findViewById(R.id.tong_chiet_khau);
        phiDichVu = (TextView) rootView.findViewById(R.id.phi_dich_vu);
        vat = (TextView) rootView.findViewById(R.id.vat);
        phieuGiamGia = (TextView) rootView.findViewById(R.id.phieu_giam_gia);
        phiVanChuyen = (TextView) rootView.findViewById(R.id.phi_van_chuyen);
        doanhThuNet = (TextView) rootView.findViewById(R.id.doanh_thu_net);
        soHoaDon = (TextView) rootView.findViewById(R.id.so_hoa_don);
        averageBill = (TextView) rootView.findViewById(R.id.trung_binh_hoa_don);

        listPayment = (LinearLayout) rootView.findViewById(R.id.list_payment);
        tienTrongKet = (TextView) rootView.findViewById(R.id.tien_trong_ket);

        listCate = (LinearLayout) rootView.findViewById(R.id.list_cate);
        listSource = (LinearLayout) rootView.findViewById(R.id.list_source);

        listInvoice = (LinearLayout) rootView.findViewById(R.id.list_invoice);
        listCombo = (LinearLayout) rootView.findViewById(R.id.list_combo);
        listPromotion = (LinearLayout) rootView.findViewById(R.id.list_promotion);
        listItemInCombo = (LinearLayout) rootView.findViewById(R.id.list_item_in_combo);
        listItemClass = (LinearLayout) rootView.findViewById(R.id.list_item_class);
        layoutItemClass = (LinearLayout) rootView.findViewById(R.id.layout_item_class);
        layoutInvoice = (LinearLayout) rootView.findViewById(R.id.layout_invoice);
        layoutCombo = (LinearLayout) rootView.findViewById(R.id.layout_combo);
        layoutPromotion = (LinearLayout) rootView.findViewById(R.id.layout_promotion);
        layoutItemInCombo = (LinearLayout) rootView.findViewById(R.id.layout_item_in_combo);

        cashIn = (TextView) rootView.findViewById(R.id.cash_in);
        cashOut = (TextView) rootView.findViewById(R.id.cash_out);
        listItem = (LinearLayout) rootView.findViewById(R.id.list_item);

        commissionAmount = (TextView) rootView.findViewById(R.id.commission_amount);
        // findViewById returns null if the chosen layout lacks this id, and onReportLoaded checks
        // for that before writing.
        deductAmountBill = (TextView) rootView.findViewById(R.id.deduct_amount_bill);
        totalCustomer = (TextView) rootView.findViewById(R.id.total_customer);
        layoutPaymentDebt = rootView.findViewById(R.id.layout_payment_debt);
        listPaymentDebt = (LinearLayout) rootView.findViewById(R.id.list_payment_debt);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Without a shift there is nothing to request, so the hosting activity is closed and the
        // rest of setup is skipped.
        if (this.shift == null) {
            activity.finish();
            return;
        }
        headerText.setTextSize(20);
        headerText.setAllCaps(true);

        PosHelper.setText(settingMore, R.string.print);
        // Print is offered only for shifts opened from history. Its click listener is attached
        // only after the report loads.
        if (fromHistory) {
            headerText.setText(getResources().getString(R.string.shift_report));
            settingMore.setVisibility(View.VISIBLE);
        } else {
            headerText.setText(getResources().getString(R.string.shift) + " - #" + shift.getShortShiftId());
            settingMore.setVisibility(View.GONE);
        }
        // Routes back navigation through the static onBackClick, passing this fragment explicitly.
        btnIcon.setOnClickListener(v -> onBackClick(this, v));

        //Check sync first
        DataLogDataSource logDataSource = DataLogDataSource.getInstance();
        // Pending local sync logs only trigger a warning toast; loading continues either way.
        if (logDataSource.hasPendingSyncLogs()) {
            ToastUtil.showToastResId(R.string.valid_syn);
        }

        // Either callback dismisses this indicator: onReportLoaded on success, onReportError on
        // failure.
        showProgress(activity);

        PosApiService service = App.getInstance().createPosApi();
        ApiRequest request = new ApiRequest();

        SessionInfo posSession = App.getInstance().getPosConfig();

        // A combo split setting of 2 is requested as 1
        int splitCombo = storeSettings.getReportItemComboSplit();
        if (splitCombo == 2) splitCombo = 1;

        // The request is keyed by the company, brand and store ids from the session plus the shift
        // id. The adjusted split value goes out with it: a setting of 2 is sent as 1, while 0 and
        // 1 are sent as they are.
        request.enqueue2(service.getShiftDetailReport(posSession.getCompanyUid(),
                        posSession.getBrandUid(), posSession.getStoreUid(),
                        shift.getShiftId(), splitCombo),
                response -> onReportLoaded(this, response),
                error -> onReportError(this, error));
    }

    /**
     * Handles a successful response. Null data is treated like a network failure. Otherwise each
     * section is filled in a fixed order, and then the cash and print listeners are attached with
     * the loaded report captured.
     */
    private void onReportLoaded(ShiftReportResponse reportRes) {
        // Dismissed first so the indicator is also gone on the null-data path; the success path
        // dismisses it again at its end.
        dismissProgress();

        Objects.toString(reportRes.getData());

        if (reportRes.getData() != null) {

            //set Thong tin ca
            ShiftReport report = reportRes.getData();
            // Shows the full shift id from the report, while the header uses the short id from the
            // fragment's shift.
            maCa.setText(report.getShiftId());
            soDuDau.setText(CurrencyFormat.formatWithCurrency(report.getFirstBalance()));

            //set Bao cao Doanh thu
            doanhThuGross.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueBeforeDiscountAmount()));
            tongGiamGia.setText(CurrencyFormat.formatWithCurrency(report.getTotalDiscountSaleDetailAmount()));
            tongChietKhau.setText(CurrencyFormat.formatWithCurrency(report.getTotalDiscountExtraAmount()));
            phiDichVu.setText(CurrencyFormat.formatWithCurrency(report.getTotalServiceChargeAmount()));
            vat.setText(CurrencyFormat.formatWithCurrency(report.getTotalVatTaxAmount()));
            phieuGiamGia.setText(CurrencyFormat.formatWithCurrency(report.getTotalVoucherAmount()));
            phiVanChuyen.setText(CurrencyFormat.formatWithCurrency(report.getTotalShipFeeAmount()));
            doanhThuNet.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueAfterDiscountAmount()));

            //set Bao cao Hoa Don
            soHoaDon.setText(CurrencyFormat.formatCurrencyValue(report.getTotalNumberSale()));
            averageBill.setText(CurrencyFormat.formatWithCurrency(report.getAverageSaleAmount()));

            //Set Tien trong ket
            String tienTrongKetStr = CurrencyFormat.formatWithCurrency(report.getCashDrawerTotal());
            // Only a positive change-return total adds a second line. For a drawer total D and
            // change C, the text becomes D, a newline, then in parentheses the excl-change label,
            // a colon and C. A zero or negative C leaves just D.
            if (report.getTotalChangeReturn() > 0) {
                tienTrongKetStr = TextJoiner.join(tienTrongKetStr, "\n(")
                        .append(App.getInstance().getStringRes(R.string.cash_drawer_excl_change)).append(": ")
                        .append(CurrencyFormat.formatWithCurrency(report.getTotalChangeReturn())).append(")")
                        .toString();
            }
            tienTrongKet.setText(tienTrongKetStr);
            cashIn.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashInAmount()));
            cashOut.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashOutAmount()));
            commissionAmount.setText(CurrencyFormat.formatWithCurrency(report.getTotalCommissionAmount()));
            // The only view null-checked before writing, since the lookup may not find it in the
            // chosen layout.
            if (deductAmountBill != null)
                deductAmountBill.setText(CurrencyFormat.formatWithCurrency(report.getTotalDeductTaxAmount()));
            totalCustomer.setText(CurrencyFormat.formatPlainAmount(report.getTotalCustomer()));

            //Payments
            payments.clear();
            // If this list is empty the block is skipped, so the container keeps any rows it
            // already held and has no wrapper to hide. The categories, items and sources sections
            // behave the same way.
            if (report.getListPaymentMethod().size() > 0) {
                payments.addAll(report.getListPaymentMethod());
                // Cleared before adding, so a repeated load replaces the old rows instead of
                // duplicating them.
                listPayment.removeAllViews();

                for (int i = 0; i < payments.size(); i++) {
                    // One new holder per row, inflated without a parent, bound and added to the
                    // container in list order.
                    PaymentSummaryHolder holder = new PaymentSummaryHolder(activity);
                    holder.inflate(layoutInflater, null);
                    holder.bind(payments.get(i));
                    listPayment.addView(holder.getView());
                }
            }

            //Debt payments
            debts.clear();
            // Unlike payments, this section has a wrapper that is shown or hidden depending on
            // whether the list is empty.
            if (report.getListDebtPayment().size() > 0) {
                layoutPaymentDebt.setVisibility(View.VISIBLE);
                debts.addAll(report.getListDebtPayment());
                listPaymentDebt.removeAllViews();

                for (int i = 0; i < debts.size(); i++) {
                    PaymentReportHolder holder = new PaymentReportHolder(activity);
                    holder.inflate(layoutInflater, null);
                    holder.bind(debts.get(i));
                    listPaymentDebt.addView(holder.getView());
                }

            } else {
                layoutPaymentDebt.setVisibility(View.GONE);
            }

            //Categories
            categories.clear();
            if (report.getListItemType().size() > 0) {
                categories.addAll(report.getListItemType());
                // Each category holder gets net revenue after discount as its total. The package
                // and promotion holders receive the same figure.
                double totalAmount = report.getTotalRevenueAfterDiscountAmount();
                listCate.removeAllViews();
                for (int i = 0; i < categories.size(); i++) {
                    ItemTypeReportHolder holder = new ItemTypeReportHolder(activity, totalAmount);
                    holder.inflate(layoutInflater, null);
                    holder.bind(categories.get(i));
                    listCate.addView(holder.getView());
                }
            }

            //Class
            itemClasses.clear();
            if (report.getListItemClass().size() > 0) {
                layoutItemClass.setVisibility(View.VISIBLE);
                itemClasses.addAll(report.getListItemClass());
                listItemClass.removeAllViews();
                for (int i = 0; i < itemClasses.size(); i++) {
                    // This holder builds its view with createView rather than inflate, unlike the
                    // other sections.
                    ShiftReportHolder holder = new ShiftReportHolder(activity);
                    holder.createView(layoutInflater, null);
                    holder.bind(itemClasses.get(i));
                    listItemClass.addView(holder.getView());
                }
            } else {
                layoutItemClass.setVisibility(View.GONE);
            }

            //Items
            items.clear();
            if (report.getListItem().size() > 0) {
                items.addAll(report.getListItem());
                listItem.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    ItemReportHolder holder = new ItemReportHolder(activity);
                    holder.inflate(layoutInflater, null);
                    holder.bind(items.get(i));
                    listItem.addView(holder.getView());
                }
            }

            //Source sales
            sources.clear();
            if (report.getListSource().size() > 0) {
                sources.addAll(report.getListSource());
                listSource.removeAllViews();
                for (int i = 0; i < sources.size(); i++) {
                    // The sources list keeps every entry, but rows are built only for nonzero
                    // counts: counts 5, 0 and 2 give two rows while sources still holds three
                    // entries.
                    SourceSummary sourceSummary = sources.get(i);
                    //Sources with a zero count are skipped
                    if (sourceSummary.getTotalCount() != 0) {
                        SourceReportHolder holder = new SourceReportHolder(activity);
                        holder.inflate(layoutInflater, null);
                        holder.bind(sources.get(i));
                        listSource.addView(holder.getView());
                    }
                }
            }

            //Edit/Delete transactions
            invoices.clear();
            if (report.getListSaleEditDelete().size() > 0) {
                layoutInvoice.setVisibility(View.VISIBLE);
                invoices.addAll(report.getListSaleEditDelete());
                listInvoice.removeAllViews();
                for (int i = 0; i < invoices.size(); i++) {
                    InvoiceReportHolder holder = new InvoiceReportHolder(activity);
                    holder.inflate(layoutInflater, null);
                    holder.bind(invoices.get(i));
                    listInvoice.addView(holder.getView());
                }
            } else {
                layoutInvoice.setVisibility(View.GONE);
            }

            //Package
            combos.clear();
            if (report.getListPackage().size() > 0) {
                layoutCombo.setVisibility(View.VISIBLE);
                combos.addAll(report.getListPackage());
                double totalAmount = report.getTotalRevenueAfterDiscountAmount();
                listCombo.removeAllViews();

                for (int i = 0; i < combos.size(); i++) {
                    ProductCategoryReportHolder holder = new ProductCategoryReportHolder(activity, totalAmount);
                    holder.inflate(layoutInflater, null);
                    holder.bind(combos.get(i));
                    listCombo.addView(holder.getView());
                }
            } else {
                layoutCombo.setVisibility(View.GONE);
            }

            itemsInCombo.clear();
            // Checks the raw store setting, not the value sent with the request, so both 1 and 2
            // show this section. A setting of 0 hides it even if the response carries items.
            if (storeSettings.getReportItemComboSplit() != 0 && report.getListItemInCombo().size() > 0) {
                layoutItemInCombo.setVisibility(View.VISIBLE);
                itemsInCombo.addAll(report.getListItemInCombo());
                listItemInCombo.removeAllViews();
                for (int i = 0; i < itemsInCombo.size(); i++) {
                    ItemReportHolder holder = new ItemReportHolder(activity);
                    holder.inflate(layoutInflater, null);
                    holder.bind(itemsInCombo.get(i));
                    listItemInCombo.addView(holder.getView());
                }
            } else {
                layoutItemInCombo.setVisibility(View.GONE);
            }

            //Promotion
            promotions.clear();
            if (report.getListPromotion().size() > 0) {
                layoutPromotion.setVisibility(View.VISIBLE);
                promotions.addAll(report.getListPromotion());
                double totalAmount = report.getTotalRevenueAfterDiscountAmount();
                listPromotion.removeAllViews();

                for (int i = 0; i < promotions.size(); i++) {
                    GroupReportHolder holder = new GroupReportHolder(activity, totalAmount);
                    holder.inflate(layoutInflater, null);
                    holder.bind(promotions.get(i));
                    listPromotion.addView(holder.getView());
                }
            } else {
                layoutPromotion.setVisibility(View.GONE);
            }


            // The listeners capture this report, so each dialog lists the cash-in or cash-out
            // payments from the latest load. Before a successful load these views have no
            // listener.
            cashIn.setOnClickListener(v -> showCashDialog("in", report.getPaymentsMethodCashIn()));
            cashOut.setOnClickListener(v -> showCashDialog("out", report.getPaymentsMethodCashOut()));


            // Reachable only when fromHistory made the button visible; the captured report is the
            // object reprintShift later modifies.
            settingMore.setOnClickListener(v -> reprintShift(this, report));

            dismissProgress();
        } else {
            // Null data is reported as a network error, and the screen is left instead of showing
            // empty sections.
            ToastUtil.showToastResId(R.string.error_network);
            activity.onBackPressFinishHidenKey(rootView);
        }
    }

    /**
     * Opens a dialog with the direction string ("in" or "out", as passed by the listeners) and the
     * raw transaction list, attached to the activity's support fragment manager under TAG.
     */
    public final void showCashDialog(String cashIn, ArrayList transactions) {
        DialogViewMethodCashFragment fragment = DialogViewMethodCashFragment.newInstance(cashIn, transactions);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Failure path: stops the progress indicator, prints the stack trace, shows the exception's
     * error message and leaves the screen, so no half-filled report stays visible.
     */
    public static void onReportError(ShiftReportFragment fragment, ApiException error) {
        fragment.dismissProgress();
        error.printStackTrace();
        ToastUtil.showToastText(error.getErrorMessage());
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
    }

    /**
     * Static bridge used by the request's success callback; it forwards to the private instance
     * method.
     */
    public static void onReportLoaded(ShiftReportFragment fragment, ShiftReportResponse response) {
        fragment.onReportLoaded(response);
    }

    //Leaves this screen
    public static void onBackClick(ShiftReportFragment fragment, View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Requires the SHIFT.REPRINT permission; without it only a permission toast appears. The
     * loaded report is changed in place before printing: its close flag becomes 2, and its end
     * date comes from the fragment's shift rather than the report itself.
     */
    public static void reprintShift(ShiftReportFragment fragment, ShiftReport shift) {
        if (PosHelper.hasPermission("SHIFT.REPRINT")) {
            shift.setCloseShiftOnOff(2);
            shift.setEndDate(fragment.shift.getEndDate());
            DataLogDataSource.getInstance();


            fragment.showProgress(fragment.activity);

            // Leaves the screen 3000 ms later whether or not printing has finished. The job is
            // started right after this is scheduled, so the delay does not hold the job back.
            fragment.handler.postDelayed(() -> onBackClick(fragment, fragment.rootView), 3000L);

            // The action carries the modified report and is handed to SynService.startPrintJob
            // along with the activity.
            PrintAction printAction = new PrintAction("PRINT_SHIFT_REPORT");
            printAction.setShift(shift);

            SynService.startPrintJob(fragment.activity, printAction);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }


}
