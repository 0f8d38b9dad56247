/*
 * Builds and displays a summary report for one shift from data already stored on the device, and
 * lets the user reprint it. onCreate resolves the data-source singletons and settings,
 * onCreateView inflates a phone or standard layout and looks up its views, and onViewCreated sets
 * the header and submits a background task. loadReport gathers the shift's sales, cash movements,
 * debts and item details, asks SaleSummary to build a ShiftReport, and posts the result to the UI
 * thread. bindReport writes that report into the text views, rebuilds each list section with one
 * holder per row, and attaches click listeners that carry the report to the cash-in, cash-out and
 * print actions. The list fields and views are shared state that every bindReport call overwrites.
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

import app.config.PosSettings;
import app.config2.PrintAction;
import app.holder.report.GroupReportHolder;
import app.holder.report.InvoiceReportHolder;
import app.holder.report.ItemReportHolder;
import app.holder.report.ItemTypeReportHolder;
import app.holder.report.PaymentReportHolder;
import app.holder.report.PaymentSummaryHolder;
import app.holder.report.ProductCategoryReportHolder;
import app.holder.report.SourceReportHolder;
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
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.SaleSummary;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DebtByShiftDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogListUnpaidItemsFragment;
import com.norrevik.fabi.fragment.dialog.DialogViewMethodCashFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.holder.shift.ShiftReportHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleItem;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most report logic sits in public static methods that take the fragment as an argument and read
 * or write its private fields directly, so callers must pass a fragment whose views and data
 * sources are already set up.
 */
public class ShiftReportOfflineFragment extends BaseFragment {
    /**
     * Used as the fragment-manager tag for both dialogs this fragment shows.
     */
    protected static final String CLASS_NAME = ShiftReportOfflineFragment.class.getName();
    /**
     * Obtained from the activity in onCreate, not the parameter of onCreateView; bindReport
     * inflates every row holder with it and no parent, then adds the row to its container.
     */
    protected LayoutInflater inflater;

    private TextView headerText;

    private ImageView headerIcon;
    private TextView settingMore;
    /*View binding Start*/
    private TextView cashierCodeText;
    private TextView openingBalanceText;
    private TextView grossRevenueText;
    private TextView totalDiscountText;
    private TextView totalCommissionText;
    private TextView serviceFeeText;
    private TextView vatText;
    private TextView voucherText;
    private TextView shippingFeeText;
    private TextView netRevenueText;
    private TextView billCountText;
    private TextView averageBillText;
    private LinearLayout paymentList;
    private TextView cashDrawerText;
    private TextView cashInText;
    private TextView totalCustomerText;
    private TextView cashOutText;
    private LinearLayout categoryList;
    private LinearLayout sourceList;
    private LinearLayout invoiceList;
    private LinearLayout comboList;
    private LinearLayout promotionList;
    private LinearLayout itemList;
    private LinearLayout itemInComboList;
    private LinearLayout itemInComboLayout;
    private LinearLayout invoiceLayout;
    private LinearLayout comboLayout;
    private LinearLayout promotionLayout;
    private TextView commissionText;
    private TextView deductAmountText;
    private View paymentDebtLayout;
    private LinearLayout paymentDebtList;
    private View unpaidLayout;
    private LinearLayout unpaidItemsList;
    private TextView servingItemsCountText;
    private LinearLayout itemClassList;
    private LinearLayout itemClassLayout;

    /*View binding End*/
    private ArrayList<PaymentMethodSummary> paymentItems = new ArrayList<>();
    /**
     * Each list below mirrors one report section; bindReport clears it and refills it from the
     * latest ShiftReport, so it holds only the most recent bind's data.
     */
    private ArrayList<PaymentMethodSales> paymentDebtItems = new ArrayList<>();
    private ArrayList<ItemTypeSales> categoryItems = new ArrayList<>();
    private ArrayList<SourceSummary> sourceItems = new ArrayList<>();
    private ArrayList<Transaction> invoiceItems = new ArrayList<>();
    private ArrayList<PackageSales> comboItems = new ArrayList<>();
    private ArrayList<PromotionSummary> promotionItems = new ArrayList<>();
    private ArrayList<ItemSales> itemItems = new ArrayList<>();
    private ArrayList<ItemSales> itemInComboItems = new ArrayList<>();
    /**
     * Kept after binding so showUnpaidItems can hand exactly these rows to its dialog.
     */
    private ArrayList<SaleItem> unpaidItems = new ArrayList<>();
    private ArrayList<ItemClassSales> itemClassItems = new ArrayList<>();

    /**
     * Source of the three sales queries run for the shift in loadReport.
     */
    private SaleByShiftDataSource offlineDb;
    /**
     * Assigned in onCreate and assigned again in loadReport just before the item details are read.
     */
    private SaleDataSource shiftSaleDb;
    private SaleDetailDataSource reportDb;
    /**
     * Supplies the cash-in and cash-out records looked up by shift id in loadReport.
     */
    private SaleChangeCallback dbHelper;
    /**
     * Set only through newInstance and not saved in the arguments bundle; onViewCreated treats a
     * null value as a reason to close the activity.
     */
    private Shift shift;
    private View rootView;
    /**
     * Read by getLayoutId, so it must be assigned in onCreate before any view is inflated.
     */
    private PosSettings appConfig5;


    /**
     * Stores the shift directly on the new instance; a fragment built any other way reaches
     * onViewCreated with a null shift.
     */
    public static ShiftReportOfflineFragment newInstance(Shift shift) {
        ShiftReportOfflineFragment instance = new ShiftReportOfflineFragment();
        instance.shift = shift;
        return instance;
    }

    @Override
    public int getLayoutId() {
        // Devices for which isPosMini returns true get the phone layout; onCreateView looks up the
        // same ids in either layout, and bindReport null-checks most of the text views it fills.
        if (appConfig5.isPosMini()) {
            return R.layout.fragment_shift_report_phone;
        }
        return R.layout.fragment_shift_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This inflater outlives onCreateView and is the one bindReport uses for report rows.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shiftSaleDb = SaleDataSource.getInstance(App.getInstance());
        offlineDb = SaleByShiftDataSource.getInstance();
        dbHelper = SaleChangeCallback.getInstance(activity);
        // Must be set here, because onCreateView calls getLayoutId, which dereferences it.
        appConfig5 = PosHelper.settings();

        reportDb = SaleDetailDataSource.getInstance(App.getInstance());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached to the container by the
        // fragment framework.
        rootView = inflater.inflate(getLayoutId(), null);
        headerText = rootView.findViewById(R.id.header_text);
        headerIcon = rootView.findViewById(R.id.btn_icon1);
        settingMore = rootView.findViewById(R.id.setting_more);
        cashierCodeText = rootView.findViewById(R.id.ma_ca);
        openingBalanceText = rootView.findViewById(R.id.so_du_dau);
        grossRevenueText = rootView.findViewById(R.id.doanh_thu_gross);
        totalDiscountText = rootView.findViewById(R.id.tong_giam_gia);
        totalCommissionText = rootView.findViewById(R.id.tong_chiet_khau);
        serviceFeeText = rootView.findViewById(R.id.phi_dich_vu);
        vatText = rootView.findViewById(R.id.vat);
        voucherText = rootView.findViewById(R.id.phieu_giam_gia);
        shippingFeeText = rootView.findViewById(R.id.phi_van_chuyen);
        netRevenueText = rootView.findViewById(R.id.doanh_thu_net);
        billCountText = rootView.findViewById(R.id.so_hoa_don);
        averageBillText = rootView.findViewById(R.id.trung_binh_hoa_don);
        paymentList = rootView.findViewById(R.id.list_payment);
        cashDrawerText = rootView.findViewById(R.id.tien_trong_ket);
        categoryList = rootView.findViewById(R.id.list_cate);
        sourceList = rootView.findViewById(R.id.list_source);
        invoiceList = rootView.findViewById(R.id.list_invoice);
        comboList = rootView.findViewById(R.id.list_combo);
        promotionList = rootView.findViewById(R.id.list_promotion);
        itemInComboList = rootView.findViewById(R.id.list_item_in_combo);
        itemInComboLayout = rootView.findViewById(R.id.layout_item_in_combo);
        invoiceLayout = rootView.findViewById(R.id.layout_invoice);
        comboLayout = rootView.findViewById(R.id.layout_combo);
        promotionLayout = rootView.findViewById(R.id.layout_promotion);
        itemClassList = rootView.findViewById(R.id.list_item_class);
        itemClassLayout = rootView.findViewById(R.id.layout_item_class);
        cashInText = rootView.findViewById(R.id.cash_in);
        cashOutText = rootView.findViewById(R.id.cash_out);
        itemList = rootView.findViewById(R.id.list_item);
        commissionText = rootView.findViewById(R.id.commission_amount);
        deductAmountText = rootView.findViewById(R.id.deduct_amount_bill);
        totalCustomerText = rootView.findViewById(R.id.total_customer);
        paymentDebtLayout = rootView.findViewById(R.id.layout_payment_debt);
        paymentDebtList = rootView.findViewById(R.id.list_payment_debt);


        unpaidLayout = rootView.findViewById(R.id.layout_unpaid);
        // The unpaid section starts hidden; bindReport fills the serving count and unpaidItems but
        // never changes this visibility.
        unpaidLayout.setVisibility(View.GONE);
        unpaidItemsList = rootView.findViewById(R.id.list_unpaid_items);
        servingItemsCountText = rootView.findViewById(R.id.number_of_items_serving);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Drops every pending runnable on the handler, including the delayed one posted by
        // printReport, so none of them runs against a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Listeners created in onViewCreated and bindReport hold references to this fragment and,
        // for some, to the report; clearing them releases those references.
        if (servingItemsCountText != null) {
            servingItemsCountText.setOnClickListener(null);
        }

        if (cashInText != null) {
            cashInText.setOnClickListener(null);
        }

        if (cashOutText != null) {
            cashOutText.setOnClickListener(null);
        }
        if (headerIcon != null) {
            headerIcon.setOnClickListener(null);
        }

        if (settingMore != null) {
            settingMore.setOnClickListener(null);
        }

        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a shift there is nothing to query, so the host activity is closed and no loading
        // task is submitted.
        if (shift == null) {
            activity.finish();
            return;
        }
        headerText.setTextSize(20);
        headerText.setAllCaps(true);
        PosHelper.setText(settingMore, R.string.print);
        // The header reads the shift string resource, then " - #", then the shift's short id.
        headerText.setText(getResources().getString(R.string.shift) + " - #" + shift.getShortShiftId());
        // The print trigger stays hidden here even though bindReport later attaches a print
        // listener to it.
        settingMore.setVisibility(View.GONE);

        headerIcon.setOnClickListener(new ShiftReportOfflineClickListener(this, 0));
        // Report loading goes to the TaskManager pool instead of running inside this lifecycle
        // callback.
        TaskManager.getInstance().execute(new ShiftReportOfflineRunnable(this, 0));
    }

    /**
     * Does no view work itself: it runs every database query for the shift, merges item details,
     * builds the report and only then switches to the UI thread, so it can run on a worker thread.
     */
    public static void loadReport(final ShiftReportOfflineFragment fragment) {
        // Every query below is keyed by the same shift id taken from the fragment's shift.
        ArrayList join = fragment.offlineDb.listSalesWithTiming(fragment.shift.getShiftId());
        ArrayList cashInOut = fragment.dbHelper.getByShiftId(fragment.shift.getShiftId());
        final ArrayList offlineSales = fragment.offlineDb.listSalesByShiftFiltered(fragment.shift.getShiftId());
        ArrayList allSales = fragment.offlineDb.listSalesByShift(fragment.shift.getShiftId());
        DebtByShiftDao debtByShiftDao = DebtByShiftDao.getInstance(App.getInstance());
        // The COD total and the debt list are both passed into buildReport alongside the sales
        // lists.
        double totalCod = debtByShiftDao.sumCodByShiftId(fragment.shift.getShiftId());
        ArrayList listDebtByShift = debtByShiftDao.findByShiftId(fragment.shift.getShiftId());
        StoreInfo storeInfo = App.getInstance().getPosData();
        fragment.shiftSaleDb = SaleDataSource.getInstance(App.getInstance());
        // These details feed the items-not-done rows; they are read without a shift id filter.
        ArrayList<SaleDetail2> saleDetail2s = fragment.shiftSaleDb.getOpenSaleDetailsExpanded();
        ArrayList<SaleItem> saleItems = new ArrayList<>();
        HashMap<String, SaleItem> saleItemHashMap = new HashMap<>();
        // Merges details by item key, keeping first-seen order: details with quantity 1, amount 20
        // and quantity 2, amount 40 for the same key become one row with quantity 3 and amount 60.
        for (SaleDetail2 detail2 : saleDetail2s) {
            SaleItem saleItem = saleItemHashMap.get(detail2.getItemIdOrEmpty());
            if (saleItem == null) {
                saleItem = new SaleItem();
                // The row's name comes from the first detail seen for that key; later details only
                // add to quantity and amount.
                saleItem.setItemName(detail2.getItemName());
                saleItem.setAmount(detail2.getSplitAmount());
                saleItem.setQuantity(detail2.getQuantity());
                saleItemHashMap.put(detail2.getItemIdOrEmpty(), saleItem);
                saleItems.add(saleItem);
            } else {
                saleItem.setQuantity(saleItem.getQuantity() + detail2.getQuantity());
                saleItem.setAmount(saleItem.getAmount() + detail2.getSplitAmount());
            }
        }
        StoreConfig extraData = storeInfo.getExtraData();
        // The combo-split flag here comes from the store info's extra data, while bindReport reads
        // its own flag from PosHelper.storeConfig when deciding whether to show the item-in-combo
        // section.
        ShiftReport report = SaleSummary.buildReport(fragment.shift, join, cashInOut, offlineSales, allSales, extraData.getReportItemComboSplit(), listDebtByShift, totalCod);
        // buildReport is not given the merged rows, so they are attached to the report afterwards.
        report.setItemNotDone(saleItems);
        // Views may only be changed on the UI thread, so the finished report is handed there in a
        // runnable.
        fragment.activity.runOnUiThread(new ShiftPrintRunnable(fragment, report, 3));
    }

    /**
     * Must run on the UI thread. Each section is rebuilt from scratch with removeAllViews before
     * new rows are added, so calling it again with a new report replaces the old rows instead of
     * appending to them.
     */
    public static void bindReport(final ShiftReportOfflineFragment fragment, ShiftReport report) {
        if (fragment.cashierCodeText != null)
            fragment.cashierCodeText.setText(report.getShiftId());

        if (fragment.openingBalanceText != null)
            fragment.openingBalanceText.setText(CurrencyFormat.formatWithCurrency(report.getFirstBalance()));

        if (fragment.grossRevenueText != null)
            fragment.grossRevenueText.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueBeforeDiscountAmount()));

        if (fragment.totalDiscountText != null)
            fragment.totalDiscountText.setText(CurrencyFormat.formatWithCurrency(report.getTotalDiscountSaleDetailAmount()));

        if (fragment.totalCommissionText != null)
            fragment.totalCommissionText.setText(CurrencyFormat.formatWithCurrency(report.getTotalDiscountExtraAmount()));

        if (fragment.serviceFeeText != null)
            fragment.serviceFeeText.setText(CurrencyFormat.formatWithCurrency(report.getTotalServiceChargeAmount()));

        if (fragment.vatText != null)
            fragment.vatText.setText(CurrencyFormat.formatWithCurrency(report.getTotalVatTaxAmount()));

        if (fragment.voucherText != null)
            fragment.voucherText.setText(CurrencyFormat.formatWithCurrency(report.getTotalVoucherAmount()));

        if (fragment.shippingFeeText != null)
            fragment.shippingFeeText.setText(CurrencyFormat.formatWithCurrency(report.getTotalShipFeeAmount()));

        if (fragment.netRevenueText != null)
            fragment.netRevenueText.setText(CurrencyFormat.formatWithCurrency(report.getTotalRevenueAfterDiscountAmount()));

        // The bill count is formatted as a number without a currency symbol.
        if (fragment.billCountText != null)
            fragment.billCountText.setText(CurrencyFormat.formatCurrencyValue(report.getTotalNumberSale()));

        if (fragment.averageBillText != null)
            fragment.averageBillText.setText(CurrencyFormat.formatWithCurrency(report.getAverageSaleAmount()));

        if (fragment.cashDrawerText != null) {
            String summary = CurrencyFormat.formatWithCurrency(report.getCashDrawerTotal());
            // When change was returned, a second line is added; for example, a drawer total of 500
            // and change of 20 show the total, then a bracketed line with the excluding-change
            // label and 20.
            if (report.getTotalChangeReturn() > 0) {
                summary = summary + "\n(" + App.getInstance().getStringRes(R.string.cash_drawer_excl_change) + ": "
                        + CurrencyFormat.formatWithCurrency(report.getTotalChangeReturn()) + ")";
            }
            fragment.cashDrawerText.setText(summary);
        }

        if (fragment.cashInText != null)
            fragment.cashInText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashInAmount()));

        if (fragment.cashOutText != null)
            fragment.cashOutText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCashOutAmount()));

        if (fragment.commissionText != null)
            fragment.commissionText.setText(CurrencyFormat.formatWithCurrency(report.getTotalCommissionAmount()));

        if (fragment.deductAmountText != null)
            fragment.deductAmountText.setText(CurrencyFormat.formatWithCurrency(report.getTotalDeductTaxAmount()));

        if (fragment.totalCustomerText != null)
            fragment.totalCustomerText.setText(CurrencyFormat.formatPlainAmount(report.getTotalCustomer()));

        // The payment, category, item and source sections do not change visibility, and their old
        // rows are removed only when the new list is non-empty, so an empty list leaves earlier
        // rows in place.
        fragment.paymentItems.clear();
        if (!report.getListPaymentMethod().isEmpty()) {
            fragment.paymentItems.addAll(report.getListPaymentMethod());
            fragment.paymentList.removeAllViews();
            for (int i = 0; i < fragment.paymentItems.size(); i++) {
                PaymentSummaryHolder holder = new PaymentSummaryHolder(fragment.activity);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.paymentItems.get(i));
                fragment.paymentList.addView(holder.getView());
            }
        }

        fragment.paymentDebtItems.clear();
        // Debt payments use a different holder from the payment summary, and their whole section
        // is hidden when the list is empty.
        if (report.getListDebtPayment().size() > 0) {
            fragment.paymentDebtLayout.setVisibility(View.VISIBLE);
            fragment.paymentDebtItems.addAll(report.getListDebtPayment());
            fragment.paymentDebtList.removeAllViews();
            for (int i = 0; i < fragment.paymentDebtItems.size(); i++) {
                PaymentReportHolder holder = new PaymentReportHolder(fragment.activity);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.paymentDebtItems.get(i));
                fragment.paymentDebtList.addView(holder.getView());
            }
        } else {
            fragment.paymentDebtLayout.setVisibility(View.GONE);
        }

        fragment.categoryItems.clear();
        if (report.getListItemType().size() > 0) {
            fragment.categoryItems.addAll(report.getListItemType());
            // Every category holder receives the shift's revenue after discount as its second
            // constructor argument; combos and promotions below receive the same value.
            double totalRevenue = report.getTotalRevenueAfterDiscountAmount();
            fragment.categoryList.removeAllViews();
            for (int i = 0; i < fragment.categoryItems.size(); i++) {
                ItemTypeReportHolder holder = new ItemTypeReportHolder(fragment.activity, totalRevenue);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.categoryItems.get(i));
                fragment.categoryList.addView(holder.getView());
            }
        }

        fragment.itemItems.clear();
        if (report.getListItem().size() > 0) {
            App app = App.getInstance();
            ArrayList<ItemSales> listItem = report.getListItem();
            app.getGson().toJson(listItem);

            fragment.itemItems.addAll(report.getListItem());
            fragment.itemList.removeAllViews();
            for (int i = 0; i < fragment.itemItems.size(); i++) {
                ItemReportHolder holder = new ItemReportHolder(fragment.activity);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.itemItems.get(i));
                fragment.itemList.addView(holder.getView());
            }
        }

        StoreConfig storeConfig = PosHelper.storeConfig();
        fragment.itemInComboItems.clear();

        // Items inside combos appear only when the store setting is non-zero and there is at least
        // one such item; otherwise the section is hidden even if the report has rows.
        if (storeConfig.getReportItemComboSplit() != 0 && report.getListItemInCombo().size() > 0) {
            fragment.itemInComboLayout.setVisibility(View.VISIBLE);
            fragment.itemInComboItems.addAll(report.getListItemInCombo());
            fragment.itemInComboList.removeAllViews();
            for (int i = 0; i < fragment.itemInComboItems.size(); i++) {
                ItemReportHolder holder = new ItemReportHolder(fragment.activity);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.itemInComboItems.get(i));
                fragment.itemInComboList.addView(holder.getView());
            }
        } else {
            fragment.itemInComboLayout.setVisibility(View.GONE);
        }

        fragment.sourceItems.clear();
        if (!report.getListSource().isEmpty()) {
            fragment.sourceItems.addAll(report.getListSource());
            fragment.sourceList.removeAllViews();
            for (int i = 0; i < fragment.sourceItems.size(); i++) {
                // Sources with a total count of zero are kept in sourceItems but get no row on
                // screen.
                if (fragment.sourceItems.get(i).getTotalCount() != 0) {
                    SourceReportHolder holder = new SourceReportHolder(fragment.activity);
                    holder.inflate(fragment.inflater, null);
                    holder.bind(fragment.sourceItems.get(i));
                    fragment.sourceList.addView(holder.getView());
                }
            }
        }

        fragment.invoiceItems.clear();
        if (!report.getListSaleEditDelete().isEmpty()) {
            fragment.invoiceLayout.setVisibility(View.VISIBLE);
            fragment.invoiceItems.addAll(report.getListSaleEditDelete());
            fragment.invoiceList.removeAllViews();
            for (int i = 0; i < fragment.invoiceItems.size(); i++) {
                InvoiceReportHolder holder = new InvoiceReportHolder(fragment.activity);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.invoiceItems.get(i));
                fragment.invoiceList.addView(holder.getView());
            }
        } else {
            fragment.invoiceLayout.setVisibility(View.GONE);
        }

        // unpaidItems is refilled only when the report has such rows; when none exist it stays
        // empty and the serving count text and its listener are left unchanged.
        fragment.unpaidItems.clear();
        if (!report.getItemNotDone().isEmpty()) {
            // Calculate serving items count to show on report
            double servingItemsCount = 0;
            // Quantities are summed as doubles, so rows with quantities 2 and 1.5 show a serving
            // count of 3.5.
            for (SaleItem item : report.getItemNotDone()) {
                servingItemsCount += item.getQuantity();
            }

            if (fragment.servingItemsCountText != null) {
                fragment.servingItemsCountText.setText(CurrencyFormat.formatPlainAmount(servingItemsCount));
                // Listener code 1 is attached only once there are items to show.
                fragment.servingItemsCountText.setOnClickListener(new ShiftReportOfflineClickListener(fragment, 1));
            }
            fragment.unpaidItems.addAll(report.getItemNotDone());
        }

        fragment.comboItems.clear();
        if (!report.getListPackage().isEmpty()) {
            fragment.comboLayout.setVisibility(View.VISIBLE);
            fragment.comboItems.addAll(report.getListPackage());
            double totalRevenue = report.getTotalRevenueAfterDiscountAmount();
            fragment.comboList.removeAllViews();
            for (int i = 0; i < fragment.comboItems.size(); i++) {
                ProductCategoryReportHolder holder = new ProductCategoryReportHolder(fragment.activity, totalRevenue);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.comboItems.get(i));
                fragment.comboList.addView(holder.getView());
            }
        } else {
            fragment.comboLayout.setVisibility(View.GONE);
        }

        fragment.promotionItems.clear();
        if (report.getListPromotion().size() > 0) {
            fragment.promotionLayout.setVisibility(View.VISIBLE);
            fragment.promotionItems.addAll(report.getListPromotion());
            double totalRevenue = report.getTotalRevenueAfterDiscountAmount();
            fragment.promotionList.removeAllViews();
            for (int i = 0; i < fragment.promotionItems.size(); i++) {
                GroupReportHolder holder = new GroupReportHolder(fragment.activity, totalRevenue);
                holder.inflate(fragment.inflater, null);
                holder.bind(fragment.promotionItems.get(i));
                fragment.promotionList.addView(holder.getView());
            }
        } else {
            fragment.promotionLayout.setVisibility(View.GONE);
        }

        fragment.itemClassItems.clear();

        if (report.getListItemClass().size() > 0) {
            fragment.itemClassLayout.setVisibility(View.VISIBLE);
            fragment.itemClassItems.addAll(report.getListItemClass());
            fragment.itemClassList.removeAllViews();
            for (int i = 0; i < fragment.itemClassItems.size(); i++) {
                // Item-class rows use createView rather than inflate, unlike the other holders in
                // this method.
                ShiftReportHolder holder = new ShiftReportHolder(fragment.activity);
                holder.createView(fragment.inflater, null);
                holder.bind(fragment.itemClassItems.get(i));
                fragment.itemClassList.addView(holder.getView());
            }
        } else {
            fragment.itemClassLayout.setVisibility(View.GONE);
        }

        // These listeners need the report just bound, so they are attached last and replace any
        // listener from a previous bind; codes 0, 1 and 2 select cash in, cash out and print.
        fragment.cashInText.setOnClickListener(new ShiftReportOfflineClickListener2(fragment, report, 0));
        fragment.cashOutText.setOnClickListener(new ShiftReportOfflineClickListener2(fragment, report, 1));
        fragment.settingMore.setOnClickListener(new ShiftReportOfflineClickListener2(fragment, report, 2));
        // Dismissed only after every section is bound, so the progress indicator covers the whole
        // rebuild.
        fragment.dismissProgress();
    }

    public static void onBackClicked(final ShiftReportOfflineFragment fragment, View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Printing is refused with a toast when the user lacks the reprint permission or when sync
     * logs are still pending; in either case no progress is shown and no job starts.
     */
    public static void printReport(ShiftReportOfflineFragment fragment, ShiftReport report) {
        if (!PosHelper.hasPermission("SHIFT.REPRINT")) {
            PosHelper.toast(R.string.mess_permission);
            return;
        }

        if (DataLogDataSource.getInstance().hasPendingSyncLogs()) {
            ToastUtil.showToastResId(R.string.valid_syn);
            return;
        }

        fragment.showProgress(fragment.activity);
        // The progress indicator is shown before the job starts, and a runnable is scheduled 3000
        // ms later; onDestroy removes it if the fragment goes away first.
        fragment.handler.postDelayed(new ShiftReportOfflineRunnable(fragment, 1), 3000);
        PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
        action.setShift(report);
        // The print action carries the same ShiftReport that is on screen, under the action name
        // PRINT_SHIFT_REPORT.
        SynService.startPrintJob(fragment.activity, action);
    }

    public static void showUnpaidItems(ShiftReportOfflineFragment fragment) {
        // Passes the unpaidItems field itself, which holds whatever the last bindReport call put
        // there.
        DialogListUnpaidItemsFragment f = DialogListUnpaidItemsFragment.newInstance(fragment.unpaidItems, new ShiftNewCallback(10));
        f.show(fragment.activity.getSupportFragmentManager(), CLASS_NAME);
    }

    /**
     * Passes the name and models unchanged to the cash-method dialog and shows it through the
     * activity's fragment manager.
     */
    public void showCashMethodDialog(String itemName, ArrayList models) {
        DialogViewMethodCashFragment dialog = DialogViewMethodCashFragment.newInstance(itemName, models);
        dialog.show(activity.getSupportFragmentManager(), CLASS_NAME);
    }
}
