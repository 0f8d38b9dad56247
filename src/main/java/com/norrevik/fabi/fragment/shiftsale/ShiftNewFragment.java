/*
 * Runs the shift management screen. It loads open shifts from the local database and shows the
 * first one as the current shift, with its sales, cash in/out and debt entries, a QR payment
 * warning and a revenue-review list. Sales, the QR summary and the review list load off the UI
 * thread and are posted back. A sequence id in pendingAction discards stale sale results, and
 * actions that need the sales are held until the load finishes. Closing a shift runs as a chain of
 * checks (unpaid sales, unbilled QR payments, shift owner, undone sales, money count, PDA/EDC). It
 * ends on a worker thread, which closes the shift with or without a printed report.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.adapter.QrReconLogAdapter;
import com.norrevik.fabi.adapter.syberel.SybeRelAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemThreadFactory;
import com.norrevik.fabi.bussiness.payment.PaymentTotals;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.bussiness.shift.PendingCallback;
import com.norrevik.fabi.bussiness.shift.SaleSummary;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.DebtByShiftDao;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CreateCashInOutFragment;
import com.norrevik.fabi.fragment.dialog.DialogCountPaymentWhenCloseShiftFragment;
import com.norrevik.fabi.fragment.dialog.DialogDevicePaymentPDAFragment;
import com.norrevik.fabi.fragment.dialog.DialogExplainInvoiceDiffFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailWithLoadSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogInPutCountMoneyFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogDetailDialog;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleItem;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.SavedSession;
import app.account.UserSession;
import app.adapter3.OfflineSaleNewAdapter;
import app.adapter3.ShiftManagerNewAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.VisibilityConfig;
import app.report2.CashCount;
import app.report2.PaymentEntry;
import app.report2.Shift;
import app.report2.ShiftReport;
import app.report2.ShiftReportData;
import app.runner.TaskRunnable;
import debt.Transaction;
import ui.debt.adapter.PaymentHistoryDebtAdapter;
import invoice.VatInvoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Many behaviours live in public static methods that take the fragment as their first argument and
 * read its private fields directly. The listener, runnable and dialog classes built here carry the
 * fragment plus an integer code that selects which behaviour they run.
 */
public class ShiftNewFragment extends BaseFragment{

    /**
     * Sales of the displayed shift, replaced wholesale by onReviewLoaded. The sale adapter holds
     * this same list instance, so clear/addAll followed by notifyDataSetChanged updates the rows
     * without a new adapter. It is also passed to the count, explain-diff and VAT-export paths.
     */
    private ArrayList<Sale> saleItems = new ArrayList<>();
    private OfflineSaleNewAdapter saleAdapter;
    /**
     * Guards the asynchronous sale load. showShiftInfo takes nextSequence() for each load,
     * onReviewLoaded only applies a result when complete(id) accepts it, and waitForSales
     * registers an action to run once the load lands.
     */
    private final PendingCallback pendingAction = new PendingCallback();

    private QrReconLogAdapter revenueReviewAdapter;

    /**
     * Open shifts from the local database, refilled by loadShifts; its first entry becomes
     * currentShift, and an empty list shows the no-data layout.
     */
    private ArrayList<Shift> shiftList = new ArrayList<Shift>();
    private ShiftManagerNewAdapter shiftAdapter;
    private SavedSession permissions;
    /**
     * Its getShift() decides whether the open-shift-manager button shows, and is set as the shift
     * adapter's endItem.
     */
    private ShiftManager shiftManager;

    private final ArrayList<CashTransaction> cashInOutItems = new ArrayList<>();
    private SybeRelAdapter cashInOutAdapter;

    private final ArrayList<Transaction> debtItems = new ArrayList<>();
    private PaymentHistoryDebtAdapter debtAdapter;

    /**
     * Money-count entries (reviewItems) and payment inputs (revenueItems) collected during the
     * close flow; both close paths copy them into the ShiftReportData attached to the closed
     * shift.
     */
    private final ArrayList<CashCount> reviewItems = new ArrayList<>();
    private final ArrayList<PaymentEntry> revenueItems = new ArrayList<>();

    /**
     * True only while the revenue-review tab is shown (set by setRevenueReviewVisible); the
     * empty-review text is shown only in that state.
     */
    private boolean isManagerView;

    /**
     * Set by requestRefresh when an update arrives while the fragment is not resumed, and consumed
     * by onResume.
     */
    private boolean pendingRefresh;

    /**
     * Last QR summary applied by showQrWarning. checkQrBeforeClose nulls it after showing the
     * warning, so a repeated close attempt skips the warning until a new summary loads.
     */
    private PaymentTotals qrReconSummary;

    public static final int DEFAULT_TYPE = 0;

    /**
     * The data-source field names don't match their types; go by the calls. cashInOutDao supplies
     * cash transactions, saleDao debt transactions, shiftCountDao undone/open sales, and
     * shiftRevenueDao sale details per transaction.
     */
    private SaleByShiftDataSource saleByShiftSource;

    private ShiftDao shiftDao;
    private SaleChangeCallback cashInOutDao;
    private DebtByShiftDao saleDao;
    private SaleDataSource shiftCountDao;
    private SaleDetailDataSource shiftRevenueDao;

    /**
     * Shift whose data is displayed. It is set by loadShifts (first open shift) and
     * setCurrentShift, and compared by reference in applyRevenueReview to drop results for a shift
     * no longer shown.
     */
    private Shift currentShift;
    /**
     * Cloud resync started by startCloseShift; onDestroy clears its listener so a late callback
     * does not reach a destroyed fragment.
     */
    private ShiftResyncCloud shiftOpenTask;

    private RelativeLayout headerBar;
    private ImageView btnBack;
    private TextView headerText;

    private TextView btnExplainInvoiceDiff;
    private TextView tvVatWarning;

    /**
     * Static, so every instance of the fragment shares one worker thread and sale loads run one
     * after another in submission order.
     */
    private static final ExecutorService executor;
    private RecyclerView listShiftOpen; // list shift manager
    private View layoutNoData;
    private View btnOpenShiftManager;
    private View btnShowMoreShift;
    private View viewCash;

    private TextView tvShiftCode;
    private TextView tvEndTime;
    private TextView tvStaffName;
    private TextView tvOpenTime;
    private TextView btnViewMore;
    private TextView btnCloseShift;
    private TextView btnOpenShift;
    private TextView btnDeclareRevenue;
    private TextView btnShiftDetail;
    private TextView btnSale;
    private TextView btnCashInOut;
    private TextView btnCreateCash;
    private TextView btnDebt;
    private TextView btnRevenueReview;
    private View lineRevenueReview;
    private TextView tvRevenueReviewEmpty;

    private RecyclerView listShift;
    private RecyclerView listCashInOut;
    private RecyclerView listDebt;
    private RecyclerView listRevenueReview;

    private View layoutQrWarning;
    private TextView tvQrWarningTitle;
    private TextView tvQrWarningDetail;
    private TextView btnQrWarningView;

    static {
        // With a single thread, a newer sale load queues behind an older one; onReviewLoaded's
        // complete(actionId) check is what discards the older result when it arrives.
        executor = Executors.newSingleThreadExecutor(new ItemThreadFactory(2));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_shift_new;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shiftManager = App.getInstance().getShiftManager();
        saleByShiftSource = SaleByShiftDataSource.getInstance();
        shiftDao = ShiftDao.getInstance(App.getInstance());
        cashInOutDao =  SaleChangeCallback.getInstance(App.getInstance());
        saleDao = DebtByShiftDao.getInstance(App.getInstance());
        shiftCountDao = SaleDataSource.getInstance(App.getInstance());
        shiftRevenueDao = SaleDetailDataSource.getInstance(App.getInstance());
        permissions = App.getInstance().getLocalDataStore();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnBack = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        headerBar = view.findViewById(R.id.include7);
        btnViewMore = view.findViewById(R.id.view_more);
        tvShiftCode = view.findViewById(R.id.maca);
        tvStaffName = view.findViewById(R.id.nhanvien);
        tvOpenTime = view.findViewById(R.id.time_open);
        tvEndTime = view.findViewById(R.id.time_end);
        btnCloseShift = view.findViewById(R.id.close_shift);
        listShift = view.findViewById(R.id.listRecyle);
        listShift.setLayoutManager(new LinearLayoutManager(activity));
        btnShiftDetail = view.findViewById(R.id.shift_detail);
        btnOpenShift = view.findViewById(R.id.open_shift);
        btnSale = view.findViewById(R.id.btn_sale);
        btnCashInOut = view.findViewById(R.id.btn_cash_inout);
        listCashInOut = view.findViewById(R.id.list_cash_inout);
        listCashInOut.setLayoutManager(new LinearLayoutManager(activity));
        listShiftOpen = view.findViewById(R.id.list_shift_open);
        // Open shifts scroll horizontally as selectable chips; each list needs a layout manager
        // before it can show rows.
        listShiftOpen.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        btnCreateCash = view.findViewById(R.id.create_cash);
        viewCash = view.findViewById(R.id.viewCash);
        btnDebt = view.findViewById(R.id.btn_debt);
        listDebt = view.findViewById(R.id.list_debt);
        listDebt.setLayoutManager(new LinearLayoutManager(activity));
        btnRevenueReview = view.findViewById(R.id.btn_revenue_review);
        lineRevenueReview = view.findViewById(R.id.line_revenue_review);
        listRevenueReview = view.findViewById(R.id.list_revenue_review);
        tvRevenueReviewEmpty = view.findViewById(R.id.revenue_review_empty);
        listRevenueReview.setLayoutManager(new LinearLayoutManager(activity));
        revenueReviewAdapter = new QrReconLogAdapter(activity);
        listRevenueReview.setAdapter(revenueReviewAdapter);
        // Review rows report clicks through listener code 0; showQrReconDetail below is the static
        // path that opens a row's detail dialog.
        revenueReviewAdapter.setClickListener(new ShiftNewListener(this,0));
        // Read once here; loadQrWarning and refreshRevenueReview re-check the mode themselves
        // every time they run.
        boolean qrReconEnabled = QrBillCreator.isAutoCheckOrLocalMode();
        btnRevenueReview.setVisibility(qrReconEnabled ? View.VISIBLE : View.GONE);
        lineRevenueReview.setVisibility(qrReconEnabled ? View.VISIBLE : View.GONE);
        //layout warning
        layoutNoData = view.findViewById(R.id.layout_nodata);
        btnOpenShiftManager = view.findViewById(R.id.open_shift_manager);
        btnShowMoreShift = view.findViewById(R.id.show_more_shift_popup);
        btnDeclareRevenue = view.findViewById(R.id.btn_declare_revenue);
        btnExplainInvoiceDiff = view.findViewById(R.id.btn_explain_invoice_diff);
        tvVatWarning = view.findViewById(R.id.mess_warning_vat);
        layoutQrWarning = view.findViewById(R.id.layout_qr_unbilled_warning);
        tvQrWarningTitle = view.findViewById(R.id.tv_qr_unbilled_title);
        tvQrWarningDetail = view.findViewById(R.id.tv_qr_unbilled_detail);
        btnQrWarningView = view.findViewById(R.id.btn_qr_unbilled_view);
        // The QR warning views may be absent from the layout; loadQrWarning and showQrWarning also
        // bail out when layoutQrWarning is null.
        if (btnQrWarningView != null) {
            btnQrWarningView.setOnClickListener(new ShiftNewClickListener(this,6));
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        EventBusUtils.registerSubscriber(this);
        final PosSettings settings = App.getInstance().getPosConfig().getSettings();
        final StoreConfig storeConfig = PosHelper.storeConfig();
        //header
        btnBack.setOnClickListener(new ShiftNewClickListener(this, 7));
        btnViewMore.setOnClickListener(new ShiftStoreClickListener(this, storeConfig, 1));

        btnShowMoreShift.setOnClickListener(new ShiftStoreClickListener(this, storeConfig, 0));
        btnCloseShift.setOnClickListener(new ShiftNewClickListener(this, 0));
        btnShiftDetail.setOnClickListener(new ShiftNewClickListener(this, 1));
        btnOpenShift.setOnClickListener(new ShiftClickHandler(this, settings, 1));
        btnOpenShiftManager.setOnClickListener(new ShiftNewClickListener(this, 2));
        btnSale.setOnClickListener(new ShiftNewClickListener(this, 3));
        btnCashInOut.setOnClickListener(new ShiftNewClickListener(this, 4));
        btnDebt.setOnClickListener(new ShiftNewClickListener(this, 5));
        btnRevenueReview.setOnClickListener(new ShiftNewClickListener(this, 8));
        btnCreateCash.setOnClickListener(new ShiftNewClickListener(this, 9));
        btnDeclareRevenue.setOnClickListener(new ShiftNewClickListener(this, 10));
        btnExplainInvoiceDiff.setOnClickListener(new ShiftNewClickListener(this, 11));


        // Managers always see the sale tab; for others it is hidden only when the store fully
        // disables shift total amounts.
        if (permissions.hasPermission("MANAGER_PERMISSION")) btnSale.setVisibility(View.VISIBLE);
        else {
            if (storeConfig.isShiftTotalAmountDisabledFully()) btnSale.setVisibility(View.GONE);
            else btnSale.setVisibility(View.VISIBLE);
        }
        // Adapters wrap the fragment's own lists, so later loads only mutate the lists and notify.
        saleAdapter = new OfflineSaleNewAdapter(activity, saleItems, new ShiftNewListener(this, 6));
        listShift.setAdapter(saleAdapter);
        saleAdapter.notifyDataSetChanged();

        cashInOutAdapter = new SybeRelAdapter(activity, cashInOutItems, new ShiftNewListener(this, 10));
        listCashInOut.setAdapter(cashInOutAdapter);
        cashInOutAdapter.notifyDataSetChanged();

        debtAdapter = new PaymentHistoryDebtAdapter(activity, debtItems, new DebtPrintCallback(this));
        listDebt.setAdapter(debtAdapter);
        debtAdapter.notifyDataSetChanged();

        headerText.setText(activity.getString(R.string.shift_manage));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        btnBack.setImageResource(R.drawable.back_white);

        // Must exist before loadShifts, which writes startItem on it and notifies it; calling
        // loadShifts earlier would dereference a null adapter.
        shiftAdapter = new ShiftManagerNewAdapter(activity, shiftList, new ShiftNewListener(this, 3));
        shiftAdapter.endItem = shiftManager.getShift();
        listShiftOpen.setAdapter(shiftAdapter);

        // load shift
        loadShifts();
        // check all warning show
        updateWarningViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            showShiftInfo();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterSubscriber(this);
        ShiftResyncCloud task = shiftOpenTask;
        if (task != null) task.setListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        final String action = event.getAction();
        if (action.equals("Action_SHIFT_BROAD_CAST")) {
            updateWarningViews();
            loadShifts();
            // again, now from the reloaded shift list
            updateWarningViews();
        } else if (action.equals("ACTION_BILL")) {
            requestRefresh();
        }
    }

    /**
     * Syncs the warning views with shiftList and the manager's shift. No shifts shows the no-data
     * layout and hides the declare/explain buttons; with shifts, those buttons are shown only to a
     * manager or owner. The open-shift-manager button shows only when the shift manager has no
     * shift.
     */
    public final void updateWarningViews() {
        if(shiftList.isEmpty()){
            layoutNoData.setVisibility(View.VISIBLE);
            btnDeclareRevenue.setVisibility(View.GONE);
            btnExplainInvoiceDiff.setVisibility(View.GONE);
        }else {
            layoutNoData.setVisibility(View.GONE);
            if(permissions.isManagerOrOwner()){
                btnDeclareRevenue.setVisibility(View.VISIBLE);
                btnExplainInvoiceDiff.setVisibility(View.VISIBLE);
            }else {
                btnDeclareRevenue.setVisibility(View.GONE);
                btnExplainInvoiceDiff.setVisibility(View.GONE);
                }}
        if(shiftManager.getShift() == null) btnOpenShiftManager.setVisibility(View.VISIBLE);
        else btnOpenShiftManager.setVisibility(View.GONE);

        // Null-checked because the adapter is only created later in onViewCreated.
        if(shiftAdapter != null) shiftAdapter.endItem = shiftManager.getShift();
    }


    /**
     * Rebuilds shiftList. With SHIFT.REUSE it holds every open shift; otherwise only the signed-in
     * email's open shift, so at most one entry. The first entry becomes currentShift and the
     * adapter's startItem, replacing any shift picked with setCurrentShift. When the store's
     * VAT-warning flag is on, it then asks the server for the shift's VAT invoice status, with
     * listener codes 1 and 2 for the two outcomes.
     */
    public final void loadShifts(){
        shiftList.clear();
        UserSession session = App.getInstance().getLocalDataStore();
        if(!session.hasPermission("SHIFT.REUSE")){
            Shift shift = shiftDao.getOpenShiftByEmployee(session.getEmail());
            if(shift != null ) shiftList.add(shift);
        }else{
            ArrayList<Shift> list = shiftDao.getOpenShifts();
            shiftList.addAll(list);
        }
        if (!shiftList.isEmpty()){
            currentShift = shiftList.get(0);
            shiftAdapter.startItem = currentShift;
        } else {
            currentShift = null;
            shiftAdapter.startItem = null;
        }
        shiftAdapter.notifyDataSetChanged();
        showShiftInfo();
        if(App.getInstance().getPosData().getExtraData().isVatWarning()&&currentShift != null){
            new ApiRequest().enqueue2(PosHelper.posApi().countVatInvoiceStatus(currentShift.getShiftId()),new ShiftNewListener(this, 1),new ShiftNewListener(this, 2));
        }
    }

    /**
     * Refreshes the shift view now, or on the next resume when the fragment is not resumed.
     */
    public final void requestRefresh() {
        // Not resumed: only mark the refresh and let onResume perform it.
        if (!isResumed()) {
            pendingRefresh = true;
            return;
        }
        pendingRefresh = false;
        showShiftInfo();
    }


    /**
     * Fills the header from currentShift and reloads its tabs. Sales load on the executor only for
     * managers or when shift totals are not fully disabled, tagged with a fresh sequence id. Cash
     * in/out and debt entries load synchronously on this thread, and the QR warning and revenue
     * review start their own background loads. With no current shift it cancels the pending load,
     * releases any waiting action and empties the sale, cash and debt lists.
     */
    public final void showShiftInfo() {
        if (currentShift != null) {
            // view shift infor.
            tvShiftCode.setText(currentShift.getShiftId());
            tvStaffName.setText(currentShift.getUserName());
            tvOpenTime.setText(DateUtils.formatDateTimeText(currentShift.getStartDate()));
            // An open shift has no end date yet, so the end field shows the "open" text instead.
            if (currentShift.isOpening()) tvEndTime.setText(R.string.dang_mo);
            else tvEndTime.setText(DateUtils.formatDateTimeText(currentShift.getEndDate()));
            if (currentShift != null) {
                final StoreConfig storeConfig = PosHelper.storeConfig();
                if (permissions.hasPermission("MANAGER_PERMISSION") || !storeConfig.isShiftTotalAmountDisabledFully()) {
                    final String tempShiftId = currentShift.getShiftId();
                    // Each load gets a new sequence id; only the result carrying the id that
                    // pendingAction accepts is applied in onReviewLoaded, so an older load
                    // finishing late is ignored.
                    final long toActionId = pendingAction.nextSequence();
                    executor.execute(new ShiftDeferredTask(this, tempShiftId, toActionId));
                }
            }
            loadCashInOut();
            debtItems.clear();
            // show Debt
            if (currentShift != null) {
                final ArrayList<Transaction> list = saleDao.findByShiftId(currentShift.getShiftId());
                debtItems.addAll(list);
                debtAdapter.notifyDataSetChanged();
            }
            loadQrWarning();
            refreshRevenueReview();
            return;
        }
        // Cancels the in-flight load and drops any deferred action via take(null), dismissing the
        // progress that waitForSales showed.
        pendingAction.cancel();
        if (pendingAction.hasCallback()) {
            pendingAction.take(null);
            dismissProgress();
        }
        saleItems.clear();
        saleAdapter.notifyDataSetChanged();
        cashInOutItems.clear();
        cashInOutAdapter.notifyDataSetChanged();
        debtItems.clear();
        debtAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads cash in/out rows for the displayed shift from the local database.
     */
    public final void loadCashInOut() {
        cashInOutItems.clear();
        if (currentShift == null) return;
        final ArrayList<CashTransaction> list = cashInOutDao.getByShiftId(currentShift.getShiftId());
        cashInOutItems.addAll(list);
        cashInOutAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels any in-flight sale load, releases a deferred action and empties the sale and cash
     * lists. When the store's auto-logout-on-close flag is set, it posts action code 14 to run
     * after 3000 ms.
     */
    public final void clearShiftData() {
        pendingAction.cancel();
        if (pendingAction.hasCallback()) {
            pendingAction.take(null);
            dismissProgress();
        }
        saleItems.clear();
        cashInOutItems.clear();
        saleAdapter.notifyDataSetChanged();
        cashInOutAdapter.notifyDataSetChanged();
        if (App.getInstance().getPosData().getExtraData().isCloseShiftAutoLogoutFlag(0)) {
            handler.postDelayed(new ShiftNewActionRunnable(this, 14), 3000L);
        }
    }

    // Cash-in-out
    public final void openCashInOut(CashTransaction item, String cashType) {
        if (currentShift == null) {
            PosHelper.toast(R.string.mess_no_shift);
            return;
        }
        final String shiftId = currentShift.getShiftId();
        CreateCashInOutFragment.newInstance(item, cashType, shiftId, new ShiftNewListener(this, 4)).show(activity.getSupportFragmentManager(), this.tag);
    }

    /**
     * Selects the debt tab: greys all tabs, paints the tapped one white, shows only the debt list
     * and hides the cash controls and review list.
     */
    public static void showShiftPane(final ShiftNewFragment fragment, final View view) {
        fragment.resetTabBackgrounds();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.listDebt.setVisibility(View.VISIBLE);
        fragment.listShift.setVisibility(View.GONE);
        fragment.listCashInOut.setVisibility(View.GONE);
        fragment.btnCreateCash.setVisibility(View.GONE);
        fragment.viewCash.setVisibility(View.GONE);
        fragment.setRevenueReviewVisible(false);
    }

    /**
     * Shows a warning when the shift has unbilled QR payments; the data loads off the UI thread.
     */
    public final void loadQrWarning() {
        if (layoutQrWarning == null) return;
        if (!QrBillCreator.isAutoCheckOrLocalMode()) {
            layoutQrWarning.setVisibility(View.GONE);
            qrReconSummary = null;
            return;
        }
        Shift shift = currentShift;
        if (shift == null) {
            layoutQrWarning.setVisibility(View.GONE);
            qrReconSummary = null;
            return;
        }
        TaskManager.getInstance().execute(new ShiftNewReportTask(this, shift, 0));
    }

    /**
     * With no shift, shows an empty list so the tab label drops its count. Otherwise it queues
     * report task code 1; loadRevenueReview and applyRevenueReview below do the query and apply
     * the result. Outside QR mode nothing is touched.
     */
    public final void refreshRevenueReview() {
        if (btnRevenueReview == null) return;
        if (!QrBillCreator.isAutoCheckOrLocalMode()) return;
        final Shift shift = currentShift;
        if (shift == null) {
            showRevenueReview(new ArrayList<>());
            return;
        }

        TaskManager.getInstance().execute(new ShiftNewReportTask(this, shift, 1));
    }

    /**
     * Needs the loaded sales: if the load is still pending, runnable code 1 is registered and
     * re-enters once the sales arrive.
     */
    public final void showExplainInvoiceDiff() {
        if (currentShift == null) {
            PosHelper.toast(R.string.mess_no_shift);
            return;
        }
        if (waitForSales(new ShiftNewActionRunnable(this, 1))) return;
        final DialogExplainInvoiceDiffFragment dialog = DialogExplainInvoiceDiffFragment.newInstance(saleItems);
        dialog.show(activity.getSupportFragmentManager(), this.tag);
    }

    /**
     * Builds an automatic VAT-export request from the transaction ids of every loaded sale plus
     * brand, company, store and city uids from the POS config, with not-merge set to 1. It stores
     * the request in the local data log and then starts the sync service. An empty saleItems still
     * stores a request with an empty id list.
     */
    public final void exportAutoVat() {
        final SessionInfo session = App.getInstance().getPosConfig();
        final String brandUid = session.getBrandUid();
        final String companyUid = session.getCompanyUid();
        final String storeUid = session.getStoreUid();
        final String cityUid = session.getCityUid();

        final AutoVatExportRequest autoVatExport = new AutoVatExportRequest();
        final ArrayList<String> ids = new ArrayList<>();
        for (final Sale sale : saleItems) {
            ids.add(sale.getTranId());
        }
        ids.toString();
        autoVatExport.setTranIds(ids);
        autoVatExport.setBrandUid(brandUid);
        autoVatExport.setStoreUid(storeUid);
        autoVatExport.setCompanyUid(companyUid);
        autoVatExport.setCityUid(cityUid);
        autoVatExport.markAuto();
        autoVatExport.setNotMerge(1);
        DataLogDataSource.getInstance().insertAutoExportVat(autoVatExport);
        AppEvents.startSyncService();
    }

    /**
     * Resets all four tab buttons to the unselected grey; each tab helper then paints its own
     * button white.
     */
    public final void resetTabBackgrounds() {
        btnCashInOut.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
        btnSale.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
        btnDebt.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
        btnRevenueReview.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
    }

    /**
     * Ids of all open shifts, skipping null shifts and empty ids. Any exception is swallowed, so a
     * failing query yields an empty list and a failure mid-loop yields the ids gathered so far.
     */
    public final ArrayList<String> getOpenShiftIds() {
        final ArrayList<String> ids = new ArrayList<>();
        try {
            final ArrayList<Shift> data = shiftDao.getOpenShifts();
            for (final Shift shift : data) {
                if (shift != null && !TextUtils.isEmpty(shift.getShiftId())) {
                    ids.add(shift.getShiftId());
                }
            }
        } catch (Exception ignored){ }
        return ids;
    }

    /**
     * First gate of the close flow, open only to users with SHIFT.CLOSE. It proceeds straight to
     * the QR check when no sale is active and countSalesInShift is at most 1, or when shift totals
     * are disabled for a non-manager. Otherwise it shows the device payment dialog with listener
     * code 8. Example: active 0 and count 1 go on to the QR check; active 0 and count 2 open the
     * dialog.
     */
    public final void checkUnpaidBeforeClose() {
        final UserSession session = App.getInstance().getLocalDataStore();
        if (session.hasPermission("SHIFT.CLOSE")) {
            if(currentShift == null) return;
            final StoreConfig storeConfig = PosHelper.storeConfig();
            // neu chua thanh toan thi hien thi
            // kiem tra so don ban co chua
            final long saleNotPaidCount = SaleByShiftDataSource.getInstance().countSalesInShift(currentShift.getShiftId());
            final long saleUnDoneCount = SaleByShiftDataSource.getInstance().countActiveSales(currentShift.getShiftId());
            if((saleUnDoneCount <=0 && saleNotPaidCount <=1) || (storeConfig.isDisableShiftTotalAmount() && !session.hasPermission("MANAGER_PERMISSION"))){
                checkQrBeforeClose();
            }else {
                DialogDevicePaymentPDAFragment.newInstance(currentShift.getShiftId(), new ShiftNewListener(this, 8)).show(activity.getSupportFragmentManager(), tag);
            }

        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Defers the action until the shift's sales have loaded; returns true when deferred.
     */
    public final boolean waitForSales(final Runnable actionId) {
        if (!pendingAction.isPending()) return false;
        pendingAction.register(currentShift == null ? null : currentShift.getShiftId(), actionId);
        showProgress(activity);
        return true;
    }

    /**
     * A stored summary with a non-zero count shows the warning dialog and stops here; otherwise
     * the flow goes on to checkBeforeClose.
     */
    public final void checkQrBeforeClose() {
        // warn about unbilled QR payments before closing the shift
        final PaymentTotals summary = qrReconSummary;
        if (summary != null && summary.getTotalCount() != 0) {
            qrReconSummary = null;
            final ShiftNewReconWarningDialog dialog = new ShiftNewReconWarningDialog(this, activity, summary);
            dialog.show();
            return;
        }
        checkBeforeClose();
    }

    /**
     * Waits for sales (runnable code 0), then counts undone sales. A missing store id only toasts
     * and the flow continues. A user who is not the shift's owner gets the not-owner dialog. The
     * owner is blocked by undone sales: the require-done dialog when the store demands all sales
     * done, the continue-anyway dialog otherwise. With none undone, count-money flag 1 or a
     * manager/owner runs background action 3, flag 0 starts reconciliation, and otherwise the
     * PDA/EDC check runs.
     */
    public final void checkBeforeClose() {
        if (waitForSales(new ShiftNewActionRunnable(this, 0))) return;

        final int countUndone = shiftCountDao.countOtsSales();
        final StoreInfo storeInfo = App.getInstance().getPosData();
        if (TextUtils.isEmpty(storeInfo.getStoreId())) {
            PosHelper.toast(R.string.store_empty);
        }

        // check current shift
        if (currentShift != null) {
            if (!permissions.getId().equals(currentShift.getUserUid())) {
                ShiftNotOwnerDialog2 dialog = new ShiftNotOwnerDialog2(this, activity, storeInfo, countUndone);
                dialog.show();
            } else {
                // not allow close shift when having sale not done
                StoreConfig storeConfig = storeInfo.getExtraData();
                if (countUndone > 0) {

                    if (storeConfig.isRequireDoneAllSale()) {
                        showRequireDoneDialog();
                    } else showSaleNotDoneDialog(countUndone);
                } else {
                    //doi soat
                    if (storeConfig.isEnableCountMoneyFlag(1) || permissions.isManagerOrOwner()) {
                        TaskManager.getInstance().execute(new ShiftNewActionRunnable(this, 3));
                    } else if (storeConfig.isEnableCountMoneyFlag(0)) {
                        startReconcile();
                    }else {
                        checkPdaEdc();
                    }
                }
            }
        }
    }

    /**
     * Lets the user continue despite unDone open sales; the dialog's OK text is "continue".
     */
    public final void showSaleNotDoneDialog( int unDone) {
        final ShiftSaleNotDoneDialog2 dialog = new ShiftSaleNotDoneDialog2(this, activity, unDone);
        dialog.setOkText(R.string.textcontinue);
        dialog.show();
    }

    /**
     * Runs action code 4 on TaskManager, off the UI thread.
     */
    public final void startReconcile() {
        TaskManager.getInstance().execute(new ShiftNewActionRunnable(this, 4));
    }

    /**
     * Passes both the displayed shift and the manager's shift to the PDA/EDC check, with runnable
     * code 5 handed to it.
     */
    public final void checkPdaEdc() {
        ShiftPdaEdcHelper.checkPdaEdcWarning(activity, currentShift, shiftManager.getShift(), new ShiftNewActionRunnable(this, 5));
    }

    /**
     * Used when the store requires every sale done before closing; it only offers a centred
     * confirm button.
     */
    public final void showRequireDoneDialog() {
        final ShiftRequireDoneDialog dialog = new ShiftRequireDoneDialog(this, activity);
        dialog.centerOkButton();
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.show();
    }

    /**
     * Fallback for users lacking history/detail rights or seeing totals disabled; it shows the
     * recent-shift list dialog instead.
     */
    public final void showShiftListDialog() {
        final ShiftCloseConfirmDialog2 dialog2 = new ShiftCloseConfirmDialog2(this, activity, App.getInstance().getString(R.string.recent_list_shift), "");
        dialog2.show();
    }

    //helper
    public final void showRevenueReview(ArrayList reviewList) {
        if (btnRevenueReview == null) {
            return;
        }
        btnRevenueReview.setText(App.getInstance().getStringRes(R.string.shift_tab_revenue_review)
                + (reviewList.isEmpty() ? "" : " (" + reviewList.size() + ")"));
        revenueReviewAdapter.setItems(reviewList);
        tvRevenueReviewEmpty.setVisibility(isManagerView && reviewList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Also records the visibility in isManagerView so showRevenueReview knows whether to show the
     * empty text.
     */
    public final void setRevenueReviewVisible(final boolean show) {
        isManagerView = show;
        listRevenueReview.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) tvRevenueReviewEmpty.setVisibility(View.GONE);
    }

    /**
     * When the store's network setting is 1, the shift is first resynced with the cloud under a
     * progress dialog and ShiftNewCloseCallback receives the outcome. Any other value goes
     * straight to checkUnpaidBeforeClose.
     */
    public final void startCloseShift() {
        final StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        storeConfig.getNetWork();
        if (storeConfig.getNetWork() == 1) {
            shiftOpenTask = new ShiftResyncCloud(activity);
            shiftOpenTask.setListener(new ShiftNewCloseCallback(this));
            showProgress(activity);
            shiftOpenTask.startResync(currentShift);
        } else {
            checkUnpaidBeforeClose();
        }
    }

    /**
     * Hides the warning first, so a null result or an error count of 0 leaves it hidden. Otherwise
     * "#n" in the message is replaced by the error count.
     */
    public final void showVatWarning(final VatInvoice info) {
        // check warning
        tvVatWarning.setVisibility(View.GONE);
        if (info != null) {
            final String mess = App.getInstance().getStringRes(R.string.mess_error_vat_invoice).replace("#n", info.getErrorCount() + "");
            if (info.getErrorCount() > 0) {
                tvVatWarning.setText(mess);
                tvVatWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sums quantity and amount per item over the details of the given sales.
     */
    public final ArrayList<SaleItem> buildItemSummary(final ArrayList<Sale> saleList) {
        if (saleList.isEmpty()) {
            return new ArrayList<>();
        }

        final ArrayList<SaleDetail2> temp = new ArrayList<>();
        for (final Sale sale : saleList) {
            final ArrayList<SaleDetail2> saleDetails = shiftRevenueDao.getAllByTranId(sale.getTranId());
            temp.addAll(saleDetails);
        }
        ArrayList<SaleItem> saleItems = new ArrayList<>();
        HashMap<String, SaleItem> map = new HashMap<>();
        for (final SaleDetail2 saleDetail : temp) {
            SaleItem item = map.get(saleDetail.getItemIdOrEmpty());
            double quantity = saleDetail.getQuantity();
            if (item == null) {
                item = new SaleItem();
                item.setItemName(saleDetail.getItemName());
                item.setAmount(saleDetail.getAmount());
                item.setQuantity(quantity);
                map.put(saleDetail.getItemIdOrEmpty(), item);
                saleItems.add(item);
            } else {
                quantity += item.getQuantity();
                item.setQuantity(quantity);
                item.setAmount(item.getAmount() + saleDetail.getAmount());
            }
        }
        return saleItems;
    }

    /**
     * Asks the shift manager to re-check open shifts, with the result going to
     * ShiftNewStateListener.
     */
    public final void syncShifts() {
        final ShiftManager shiftManager = App.getInstance().getShiftManager();
        shiftManager.checkShiftOpen(activity, true, new ShiftNewStateListener(this));
    }

    /**
     * Needs the loaded sales, so it defers with runnable code 2 while they load; the dialog is
     * bound to the current shift id.
     */
    public final void showCountPaymentDialog() {
        if (currentShift == null) {
            PosHelper.toast(R.string.mess_no_shift);
            return;
        }
        if (waitForSales(new ShiftNewActionRunnable(this, 2))) return;

        final DialogCountPaymentWhenCloseShiftFragment dialog = DialogCountPaymentWhenCloseShiftFragment.newInstanceForShift(saleItems, currentShift.getShiftId(), new ShiftNewCallback(7));
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Applies a finished sale load on the UI thread. Nothing changes if the fragment is detached
     * or pendingAction rejects the id as stale. The list replaces saleItems, null counting as
     * empty. If an action was deferred by waitForSales, progress is dismissed and the runnable
     * returned for this shift id runs, if any.
     */
    public static void onReviewLoaded(final ShiftNewFragment fragment, final long actionId, final String shiftId, final Collection<Sale> list) {
        if (!fragment.isAdded() || !fragment.pendingAction.complete(actionId)) return;
        // clear
        fragment.saleItems.clear();
        // result
        if (list != null) {
            fragment.saleItems.addAll(list);
        }
        fragment.saleAdapter.notifyDataSetChanged();
        if (fragment.pendingAction.hasCallback()) {
            fragment.dismissProgress();
            final Runnable runnable = fragment.pendingAction.take(shiftId);
            if (runnable != null) runnable.run();
        }
    }

    /**
     * Stores the payment inputs from the count step, then continues to reconciliation when
     * count-money flag 0 is on, or else to the PDA/EDC check.
     */
    public static void updateReviewItems(final ShiftNewFragment fragment, final ArrayList<PaymentEntry> items) {
        fragment.revenueItems.clear();
        fragment.revenueItems.addAll(items);
        if (App.getInstance().getPosData().getExtraData().isEnableCountMoneyFlag(0)) {
            fragment.startReconcile();
        } else {
            fragment.checkPdaEdc();
        }
    }

    /**
     * Stores the counted-money entries for the close report, then moves on to the PDA/EDC check.
     */
    public static void updateDebtItems(final ShiftNewFragment fragment, final ArrayList<CashCount> items) {
        final ShiftReportData data = new ShiftReportData();
        data.setCountMoney(items);
        fragment.reviewItems.clear();
        fragment.reviewItems.addAll(items);
        fragment.checkPdaEdc();
    }

    /**
     * Worker-side sale load for shift id. A failing query yields null, and the result is posted to
     * the UI thread tagged with the action id so the sequence check can match it. With no activity
     * nothing is posted.
     */
    public static void loadCashPayments(final ShiftNewFragment fragment, final String id, final long action) {
        ArrayList<Sale> list = null;
        try {
            list = fragment.saleByShiftSource.listSalesWithTiming(id);
        } catch (Exception ignored) { }
        if (fragment.activity != null) {
            fragment.activity.runOnUiThread(new ShiftSaleResultRunnable(fragment, action, id, list));
        }
    }

    /**
     * Worker-side computation of the cash-drawer total shown when counting money. It builds a full
     * shift report from sales, cash entries, filtered and unfiltered shift sales, debts and
     * optionally open-item summaries. The total stays 0 without a shift or SHIFT.DETAIL, and for
     * non-managers when shift totals are disabled. The amount is posted with code 1.
     */
    public static void loadDisplayAmount(final ShiftNewFragment fragment) {
        double count = 0.d;
        final Shift shift = fragment.currentShift;
        if (shift != null) {
            final ArrayList<Sale> saleList = fragment.saleByShiftSource.listSalesWithTiming(shift.getShiftId());
            final ArrayList<CashTransaction> list = fragment.cashInOutDao.getByShiftId(fragment.currentShift.getShiftId());
            final ArrayList allList = fragment.saleByShiftSource.listSalesByShiftFiltered(fragment.currentShift.getShiftId());
            final ArrayList tempDebtList = fragment.saleByShiftSource.listSalesByShift(fragment.currentShift.getShiftId());
            final ArrayList<Sale> allSales = fragment.shiftCountDao.getOpenSales();
            final VisibilityConfig config = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
            final ArrayList<SaleItem> debtSaleList = new ArrayList<>();
            if (config.isVisibleItemServing()) debtSaleList.addAll(fragment.buildItemSummary(allSales));
            final DebtByShiftDao debtDao = DebtByShiftDao.getInstance(App.getInstance());
            final double debtTotal = debtDao.sumCodByShiftId(fragment.currentShift.getShiftId());

            final ArrayList<Transaction> tempList = debtDao.findByShiftId(fragment.currentShift.getShiftId());
            final StoreConfig storeConfig = PosHelper.storeConfig();
            final ShiftReport report = SaleSummary.buildReport(fragment.currentShift, saleList, list, allList, tempDebtList, storeConfig.getReportItemComboSplit(), tempList, debtTotal);
            report.setItemNotDone(debtSaleList);
            if (fragment.permissions.hasPermission("SHIFT.DETAIL")) {
                if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                    count = report.getCashDrawerTotal();
                } else {
                    if (!storeConfig.isDisableShiftTotalAmount()) {
                        count = report.getCashDrawerTotal();
                    }
                }
            }
        }
        fragment.activity.runOnUiThread(new BaseFragmentRunnable(fragment, count, 1));
    }

    /**
     * Summarises QR reconciliation logs from shift start until now (open shift) or the end date
     * (closed shift), filtered by this shift and all open shift ids. Any exception returns
     * silently, leaving the previous warning and summary in place.
     */
    public static void loadPaymentSummary(final ShiftNewFragment fragment, final Shift shift) {
        // Payment summary (QR) for the shift
        final PaymentTotals summary;
        try {
            final long to = shift.isOpening() ? System.currentTimeMillis() : shift.getEndDate();
            final QrReconLogDao dao = QrReconLogDao.getInstance(App.getInstance());
            final String shiftId = shift.getShiftId();
            final ArrayList<String> shiftIds = fragment.getOpenShiftIds();
            summary = PaymentTotals.summarize(dao.findByDateAndFilter(shift.getStartDate(), to, shiftId, shiftIds), new ShiftNewCallback(6));
        } catch (Exception ignored) {
            return;
        }
        if (fragment.activity != null) {
            fragment.activity.runOnUiThread(new ShiftPrintRunnable(fragment, summary, 2));
        }
    }

    /**
     * Applies a summary on the UI thread and stores it for checkQrBeforeClose. A zero count hides
     * the warning. Otherwise the title gets the count and the detail gets the formatted total.
     * When payment flags are non-zero, lines for the cash and other counts are added if above
     * zero. Example: count 3, cash 2, other 0 gives a title with 3, the total line and one line
     * with 2.
     */
    public static void showQrWarning(final ShiftNewFragment fragment, final PaymentTotals summary) {
        // show payment summary
        if (fragment.layoutQrWarning == null) return;
        fragment.qrReconSummary = summary;
        if (summary.getTotalCount() == 0) {
            // hide qr warning
            fragment.layoutQrWarning.setVisibility(View.GONE);
            return;
        }
        // Show warning
        final String title = App.getInstance().getStringRes(R.string.qr_recon_shift_warning_title
        ).replace("#number", String.valueOf(summary.getTotalCount()));
        fragment.tvQrWarningTitle.setText(title);

        final StringBuilder detail = new StringBuilder();

        String totalText = App.getInstance().getStringRes(R.string.qr_recon_shift_warning_total);
        totalText = totalText.replace(
                "#amount",
                CurrencyFormat.formatWithCurrency(summary.getTotal())
        );
        detail.append(totalText);

        // Payment flags 0 stops after the total line; the per-category lines are skipped.
        if (App.getInstance().getPosConfig().getSettings().getPaymentFlags() == 0) {
            // payconfig not on
            fragment.tvQrWarningDetail.setText(detail.toString());
            fragment.layoutQrWarning.setVisibility(View.VISIBLE);
            return;
        }

        if (summary.getCashCount() > 0) {
            String onTableText = App.getInstance().getStringRes(R.string.qr_recon_shift_warning_on_table);
            onTableText = onTableText.replace(
                    "#number",
                    String.valueOf(summary.getCashCount())
            );
            detail.append("\n").append(onTableText);
        }

        if (summary.getOtherCount() > 0) {
            String missingText = App.getInstance().getStringRes(R.string.qr_recon_shift_warning_missing);
            missingText = missingText.replace(
                    "#number",
                    String.valueOf(summary.getOtherCount())
            );
            detail.append("\n").append(missingText);
        }

        fragment.tvQrWarningDetail.setText(detail.toString());
        fragment.layoutQrWarning.setVisibility(View.VISIBLE);


    }

    /**
     * Drops a result that arrives after detach or after a different shift object became current.
     */
    public static void applyRevenueReview(final ShiftNewFragment fragment, final Shift reportShift, final ArrayList list) {
        if (!fragment.isAdded() || reportShift != fragment.currentShift) return;
        fragment.showRevenueReview(list);
    }

    /**
     * Worker-side query of auto-changed QR logs in the same window and filters as
     * loadPaymentSummary; an exception returns without posting, so the tab keeps its last content.
     */
    public static void loadRevenueReview(final ShiftNewFragment fragment, final Shift shift) {
        ArrayList list = null;
        try {
            final long to = shift.isOpening() ? System.currentTimeMillis() : shift.getEndDate();
            final QrReconLogDao dao = QrReconLogDao.getInstance(App.getInstance());
            final String shiftId = shift.getShiftId();
            final ArrayList<String> shiftIds = fragment.getOpenShiftIds();
            list = dao.findAutoChanged(shift.getStartDate(), to, shiftId, shiftIds);
        } catch (final Exception ignored) {
            return;
        }
        if (fragment.activity != null) {
            fragment.activity.runOnUiThread(new TaskRunnable(fragment, shift, list, 8));
        }
    }

    /**
     * Opens the close dialog bound to this fragment.
     */
    public static void showRevenueDialog(final ShiftNewFragment fragment) {
        final ShiftNewCloseDialog dialog = new ShiftNewCloseDialog(fragment, fragment.activity);
        dialog.show();
    }

    /**
     * Opens a sale's history detail; its callback is listener code 5.
     */
    public static void showSaleDetail(final ShiftNewFragment fragment, final Sale data) {
        final DialogHistoryDetailWithLoadSaleFragment dialog = DialogHistoryDetailWithLoadSaleFragment.newInstance(data,new ShiftNewListener(fragment,5));
        dialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Pre-fills the money-count input with the computed drawer amount; the entered value returns
     * through listener code 12.
     */
    public static void showCountMoneyDialog(final ShiftNewFragment fragment, final double finalCount) {
        final DialogInPutCountMoneyFragment countMoneyDialog = DialogInPutCountMoneyFragment.newInstance(finalCount, new ShiftNewListener(fragment, 12));
        countMoneyDialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Delegates to the activity's back-press handler that also hides the keyboard for the given
     * view.
     */
    public static void hideKeyboard(final ShiftNewFragment fragment, final View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }
    /**
     * Starts the close flow through startCloseShift, but only when a shift is displayed.
     */
    public static void openShiftDetail(final ShiftNewFragment fragment) {
        if (fragment.currentShift == null) {
            return;
        }
        fragment.startCloseShift();
    }
    /**
     * History opens for users with both SHIFT.HISTORY and SHIFT.DETAIL who are managers, or who
     * are not but see shift totals; every other case gets the recent-shift list dialog.
     */
    public static void checkDetailPermission(final ShiftNewFragment fragment, final StoreConfig storeConfig) {
        if (fragment.permissions.hasPermission("SHIFT.HISTORY") && fragment.permissions.hasPermission("SHIFT.DETAIL")) {
            if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                CateActivity.openShiftHistory( fragment.activity);
            } else {
                if (storeConfig.isDisableShiftTotalAmount()) {
                    fragment.showShiftListDialog();
                } else {
                    CateActivity.openShiftHistory( fragment.activity);
                }
            }
        } else {
            fragment.showShiftListDialog();
        }
    }
    /**
     * Selects the revenue-review tab: hides every other list and the cash controls, marks the
     * review as visible and reloads it.
     */
    public static void showShiftHistoryTab(final ShiftNewFragment fragment, final View view) {
        fragment.resetTabBackgrounds();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.listDebt.setVisibility(View.GONE);
        fragment.listShift.setVisibility(View.GONE);
        fragment.listCashInOut.setVisibility(View.GONE);
        fragment.btnCreateCash.setVisibility(View.GONE);
        fragment.viewCash.setVisibility(View.GONE);
        fragment.setRevenueReviewVisible(true);
        fragment.refreshRevenueReview();
    }
    /**
     * Selects the sales tab: only the sale list is visible.
     */
    public static void onOpenShiftClick(final ShiftNewFragment fragment, final View view) {
        fragment.resetTabBackgrounds();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.listDebt.setVisibility(View.GONE);
        fragment.listShift.setVisibility(View.VISIBLE);
        fragment.listCashInOut.setVisibility(View.GONE);
        fragment.btnCreateCash.setVisibility(View.GONE);
        fragment.viewCash.setVisibility(View.GONE);
        fragment.setRevenueReviewVisible(false);
    }
    /**
     * Selects the cash in/out tab, the only tab that shows the create-cash button and cash panel.
     */
    public static void showCashInOutTab(final ShiftNewFragment fragment, final View view) {
        fragment.resetTabBackgrounds();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.listDebt.setVisibility(View.GONE);
        fragment.listShift.setVisibility(View.GONE);
        fragment.listCashInOut.setVisibility(View.VISIBLE);
        fragment.btnCreateCash.setVisibility(View.VISIBLE);
        fragment.viewCash.setVisibility(View.VISIBLE);
        fragment.setRevenueReviewVisible(false);
    }
    /**
     * Opens the offline report of the displayed shift for users with SHIFT.DETAIL who are managers
     * or see shift totals; others get the recent-shift list dialog.
     */
    public static void onCloseShiftClick(final ShiftNewFragment fragment) {
        if (fragment.permissions.hasPermission("SHIFT.DETAIL")) {
            if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                CateActivity.openShiftReportOffline(fragment.activity, fragment.currentShift);
            } else {
                if (!App.getInstance().getPosData().getExtraData().isDisableShiftTotalAmount()) {
                    CateActivity.openShiftReportOffline(fragment.activity, fragment.currentShift);
                } else fragment.showShiftListDialog();
            }
        } else fragment.showShiftListDialog();
    }
    /**
     * Menu ids 1 and 2 come from showCashInOutMenu and map to a new cash-in or cash-out entry;
     * without a displayed shift only a toast appears.
     */
    public static void onCashInOutMenuItem(final ShiftNewFragment fragment, final MenuItem item) {
        if(fragment.currentShift != null ){
            if (item.getItemId() == 1) {
                fragment.openCashInOut(null, "IN");
            } else if (item.getItemId() == 2) {
                fragment.openCashInOut(null, "OUT");
            }
        }else  PosHelper.toast(R.string.mess_no_shift);
    }
    /**
     * Requires CASH_IN_OUT.CREATE. The popup opens above the create button, and item ids 1 and 2
     * are what onCashInOutMenuItem switches on.
     */
    public static void showCashInOutMenu(final ShiftNewFragment fragment) {
        if (!PosHelper.hasPermission("CASH_IN_OUT.CREATE")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        final PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.btnCreateCash, Gravity.TOP);
        final Menu menu = popupMenu.getMenu();
        menu.add(1, 1, 1, R.string.cash_in);
        menu.add(2, 2, 2, R.string.cash_out);
        popupMenu.setOnMenuItemClickListener(new ShiftNewListener(fragment, 7));
        popupMenu.show();

    }
    /**
     * With no loaded sales, the count dialog is skipped and the flow goes straight to
     * reconciliation or the PDA/EDC check. Otherwise the count dialog opens, bound to the shift id
     * for a manager/owner and unbound for others, reporting through listener code 11.
     */
    public static void onCloseShift(final ShiftNewFragment fragment) {
        if(fragment.saleItems.isEmpty()){
            if (App.getInstance().getPosData().getExtraData().isEnableCountMoneyFlag(0)) {
                fragment.startReconcile();
            } else {
                fragment.checkPdaEdc();
            }
        }else {
            final ShiftNewListener cb = new ShiftNewListener(fragment, 11);
            DialogCountPaymentWhenCloseShiftFragment countDialog;
            if (fragment.permissions.isManagerOrOwner()) {
                countDialog = DialogCountPaymentWhenCloseShiftFragment.newInstanceForShift(fragment.saleItems, fragment.currentShift.getShiftId(), cb);
            } else {
                countDialog = DialogCountPaymentWhenCloseShiftFragment.newInstance(fragment.saleItems, cb);
            }
            countDialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        }
    }
    /**
     * Same permission rules as checkDetailPermission: history for SHIFT.HISTORY plus SHIFT.DETAIL
     * holders who are managers or see totals, the recent-shift list otherwise.
     */
    public static void openShiftHistoryList(final ShiftNewFragment fragment, final StoreConfig storeConfig) {
        if (fragment.permissions.hasPermission("SHIFT.HISTORY") && fragment.permissions.hasPermission("SHIFT.DETAIL")) {

            if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                CateActivity.openShiftHistory( fragment.activity);
            } else {
                if (storeConfig.isDisableShiftTotalAmount()) {
                    fragment.showShiftListDialog();
                } else {
                    CateActivity.openShiftHistory( fragment.activity);
                }
            }
        } else {
            fragment.showShiftListDialog();
        }
    }
    public static void showLoading(final ShiftNewFragment fragment) {
        fragment.showProgress(fragment.activity);
    }
    /**
     * Opens the detail of a QR reconciliation record; any exception from building or showing the
     * dialog is swallowed.
     */
    public static void showQrReconDetail(final ShiftNewFragment fragment, final PaymentRecord record) {
        try {
            final QrReconLogDetailDialog dialog = new QrReconLogDetailDialog(fragment.activity, record);
            dialog.setListener(new ShiftNewListener(fragment, 9));
            dialog.show();
        } catch (Exception ignored) {
        }
    }
    public static BaseActivity getParentActivity(final ShiftNewFragment fragment) {
        return fragment.activity;
    }
    /**
     * Posts action code 6 to the UI thread, for callers running on a worker.
     */
    public static void reloadOnUiThread(final ShiftNewFragment fragment) {
        fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 6));
    }
    /**
     * Worker-side close without printing. Counted money and payment inputs are attached to the
     * displayed shift object itself, with printReport set to 0. A closeShift result of "OK"
     * triggers the optional automatic VAT export and posts action 13. Any other result is posted
     * to ShiftErrorRunnable along with background task 16's sibling code 17.
     */
    public static void closeShiftWithoutPrint(final ShiftNewFragment fragment) {
        final ShiftManager shiftManager = App.getInstance().getShiftManager();
        final ShiftReportData data = new ShiftReportData();
        data.setCountMoney(fragment.reviewItems);
        data.setPaymentInputs(fragment.revenueItems);
        final Shift shift = fragment.currentShift;
        if (shift != null) {
            shift.setExtraData(data);
            fragment.currentShift.getExtraData().setPrintReport(0);
        }
        final String ret = shiftManager.closeShift(fragment.currentShift);
        if ("OK".equals(ret)) {
            if (App.getInstance().getPosData().getExtraData().isAutoExportVatWithPartner()) {
                fragment.exportAutoVat();
            }
            fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 13));
            return;
        }
        fragment.activity.runOnUiThread(new ShiftErrorRunnable(ret, 3));
        fragment.activity.runOnUiThread(new BackgroundTask(17));
    }
    /**
     * Worker-side close with a printed report. It shows progress (code 9) and posts code 10 when
     * no shift is shown. Otherwise it copies the shift so the displayed object stays unchanged,
     * and gathers all report data before closing. It then closes the copy with printReport 1. On
     * "OK" it builds and queues the report print, optionally exports VAT and posts code 11; on
     * failure it posts the error. Code 12 is posted in both cases.
     */
    public static  void printShiftReport(final ShiftNewFragment fragment) {
        fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 9));

        final Shift current = fragment.currentShift;
        if (current == null) {
            fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 10));
            return;
        }
        // Report data is read before closeShift runs, so the printed report reflects the shift as
        // it was just before closing.
        final Shift shift = Shift.copy(current);

        final ArrayList<Sale> saleList = fragment.saleByShiftSource.listSalesWithTiming(shift.getShiftId());
        final ArrayList<CashTransaction> list = fragment.cashInOutDao.getByShiftId(shift.getShiftId());
        final ArrayList allList = fragment.saleByShiftSource.listSalesByShiftFiltered(shift.getShiftId());
        final ArrayList tempDebtList = fragment.saleByShiftSource.listSalesByShift(shift.getShiftId());
        final ArrayList<Sale> allSales = fragment.shiftCountDao.getOpenSales();

        final VisibilityConfig config = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        final ArrayList<SaleItem> debtSaleList = new ArrayList<>();
        if (config.isVisibleItemServing()) debtSaleList.addAll(fragment.buildItemSummary(allSales));
        final DebtByShiftDao debtDao = DebtByShiftDao.getInstance(App.getInstance());
        final double debtTotal = debtDao.sumCodByShiftId(shift.getShiftId());

        final ArrayList<Transaction> list2 = debtDao.findByShiftId(shift.getShiftId());

        final ShiftManager shiftManager = App.getInstance().getShiftManager();
        final ShiftReportData data = new ShiftReportData();
        data.setCountMoney(fragment.reviewItems);
        data.setPaymentInputs(fragment.revenueItems);
        shift.setExtraData(data);
        shift.getExtraData().setPrintReport(1);
        final String ret = shiftManager.closeShift(shift);

        final StoreConfig storeConfig = PosHelper.storeConfig();
        if ("OK".equals(ret)) {
            final ShiftReport report = SaleSummary.buildReport(shift, saleList, list, allList, tempDebtList, storeConfig.getReportItemComboSplit(), list2, debtTotal);
            report.setItemNotDone(debtSaleList);
            report.setCloseShiftOnOff(0);
            final PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
            action.setShift(report);
            SynService.startPrintJob(fragment.activity, action);
            if (storeConfig.isAutoExportVatWithPartner()) {
                fragment.exportAutoVat();
            }
            fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 11));
        } else {
            fragment.activity.runOnUiThread(new ShiftErrorRunnable(ret, 2));
            fragment.activity.runOnUiThread(new BackgroundTask(16));
        }
        fragment.activity.runOnUiThread(new ShiftNewActionRunnable(fragment, 12));
    }


    /**
     * Opens the category screen on tab 1.
     */
    public static void openPaymentMethod(final ShiftNewFragment fragment) {
        CateLauncher.openCateWithTab( fragment.activity, 1);
    }

    /**
     * Makes the tapped shift current: the adapter marks it, the screen reloads its data, then the
     * chip list redraws. A later loadShifts resets the selection to the first open shift.
     */
    public static void setCurrentShift(ShiftNewFragment fragment, Shift shift) {
        fragment.shiftAdapter.startItem = shift;
        fragment.currentShift = shift;
        fragment.showShiftInfo();
        fragment.shiftAdapter.notifyDataSetChanged();
    }


    public static BaseActivity getHostActivity(ShiftNewFragment fragment) {
        return fragment.activity;
    }

    public static Shift getCurrentShift(ShiftNewFragment fragment) {
        return fragment.currentShift;
    }
    public static void logFragmentTag(ShiftNewFragment fragment) {
		final String tag = fragment.tag;
    }
    public static BaseActivity getContextActivity(ShiftNewFragment fragment) {
        return fragment.activity;
    }
    public static BaseActivity getOwnerActivity(ShiftNewFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getBaseActivity(ShiftNewFragment fragment) {
        return fragment.activity;
    }
    public static SavedSession getPermissions(ShiftNewFragment fragment) {
        return fragment.permissions;
    }

}
