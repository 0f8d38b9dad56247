/*
 * Shows the shifts that are open on this POS and, for the selected one, lists its sales, cash
 * in/out entries and debt payments in three tabbed lists; it also drives the close-shift flow.
 * onViewCreated builds the adapters around field lists that are later cleared and refilled in
 * place, then loadOpenShifts picks the first open shift as currentShift and updateShiftViews fills
 * the lists for it. Closing runs onCloseShiftClick, beginCloseShift (optional cloud resync),
 * checkCloseShiftPermission, attemptCloseShift, an optional cash count, showShiftReport, and
 * finally closeShift or printShiftReport, which call ShiftManager.closeShift and post UI work back
 * with runOnUiThread. The static helpers take the fragment as a parameter and read its private
 * fields directly; listener, callback and runnable objects are built with the fragment and an
 * integer code.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.norrevik.fabi.adapter.syberel.SybeRelAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.SaleSummary;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DebtByShiftDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CreateCashInOutFragment;
import com.norrevik.fabi.fragment.dialog.DialogDevicePaymentPDAFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailWithLoadSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogInPutCountMoneyFragment;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleItem;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.SavedSession;
import app.account.UserSession;
import app.adapter3.OfflineSaleAdapter;
import app.adapter3.ShiftManagerAdapter;
import app.config2.PrintAction;
import app.config2.VisibilityConfig;
import app.report2.CashCount;
import app.report2.Shift;
import app.report2.ShiftReport;
import app.report2.ShiftReportData;
import debt.Transaction;
import app.config.SessionInfo;
import ui.debt.adapter.PaymentHistoryDebtAdapter;
import org.greenrobot.eventbus.Subscribe;
import android.view.Menu;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * currentShift, closingCounts and the adapter-backed lists are shared state between the instance
 * methods and the static helpers; currentShift is the shift on screen and may differ from the one
 * ShiftManager.getShift() returns.
 */
public class ShiftFragment extends BaseFragment {

    private TextView headerText;
    private ImageView backButton;
    private RelativeLayout headerLayout;
    private TextView settingMoreText;
    /**
     * Its getShift() is the shift the device treats as active; it decides whether the open-shift
     * button shows and which item the recent-shift adapter marks as endItem.
     */
    private ShiftManager shiftManager;
    private SaleChangeCallback cashRepo;
    private TextView shiftCodeText;
    private TextView staffNameText;
    private TextView openTimeText;
    private TextView endTimeText;
    private TextView closeShiftButton;
    private ShiftDao openShiftRepo;
    private SaleByShiftDataSource saleByShiftRepo;
    /**
     * Selected shift; null when no open shift was found, and most methods return early or hide
     * views in that case.
     */
    private Shift currentShift;
    /**
     * Backing list of shiftSaleAdapter; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private ArrayList<Sale> saleList = new ArrayList<>();
    private OfflineSaleAdapter shiftSaleAdapter;
    private RecyclerView shiftList;
    private TextView shiftDetailButton;
    private TextView openShiftButton;
    private TextView saleButton;
    private TextView cashInOutButton;
    /**
     * Backing list of cashAdapter, refilled by loadCashEntries for the selected shift.
     */
    private ArrayList<CashTransaction> cashItems = new ArrayList<>();
    private SybeRelAdapter cashAdapter;
    private RecyclerView cashInOutList;
    private RecyclerView recentShiftList;
    private ShiftManagerAdapter recentShiftAdapter;
    private TextView createCashButton;
    private View shiftInfoView;
    private View cashView;
    private final ArrayList<Transaction> debtItems = new ArrayList<>();
    private PaymentHistoryDebtAdapter debtAdapter;
    private DebtByShiftDao paymentRepo;
    private RecyclerView debtList;
    private TextView debtButton;
    /**
     * Backing list of recentShiftAdapter, rebuilt by loadOpenShifts from the open-shift table.
     */
    private ArrayList<Shift> openShifts = new ArrayList<>();
    private SaleDataSource saleRepo;
    /**
     * Cash counts entered before closing; closeShift and printShiftReport copy them into the
     * shift's ShiftReportData, so they stay empty when the count step is skipped.
     */
    private ArrayList<CashCount> closingCounts = new ArrayList<>();
    /**
     * Local session used for every permission check in this fragment.
     */
    private SavedSession permissions;
    /**
     * Created only when a close runs with network mode 1; its listener is cleared in onDestroy.
     */
    private ShiftResyncCloud shiftSync;
    private SaleDetailDataSource saleItemRepo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shift;
    }

    /**
     * Resolves the app-wide singletons before any view exists, so the loaders called from
     * onViewCreated can query right away.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        shiftManager = App.getInstance().getShiftManager();
        saleByShiftRepo = SaleByShiftDataSource.getInstance();
        openShiftRepo = ShiftDao.getInstance(App.getInstance());
        cashRepo = SaleChangeCallback.getInstance(App.getInstance());
        paymentRepo = DebtByShiftDao.getInstance(App.getInstance());
        saleRepo = SaleDataSource.getInstance(App.getInstance());
        saleItemRepo = SaleDetailDataSource.getInstance(App.getInstance());
        permissions = App.getInstance().getLocalDataStore();
    }

    /**
     * Binds the views; the sale, cash and debt lists get vertical layout managers, while the
     * open-shift strip scrolls horizontally.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.include7);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        settingMoreText.setVisibility(View.VISIBLE);
        shiftCodeText = rootView.findViewById(R.id.maca);
        staffNameText = rootView.findViewById(R.id.nhanvien);
        openTimeText = rootView.findViewById(R.id.time_open);
        endTimeText = rootView.findViewById(R.id.time_end);
        closeShiftButton = rootView.findViewById(R.id.close_shift);
        shiftInfoView = rootView.findViewById(R.id.shift_info);
        shiftList = rootView.findViewById(R.id.listRecyle);
        shiftList.setLayoutManager(new LinearLayoutManager(activity));

        shiftDetailButton = rootView.findViewById(R.id.shift_detail);
        openShiftButton = rootView.findViewById(R.id.open_shift);
        saleButton = rootView.findViewById(R.id.btn_sale);
        cashInOutButton = rootView.findViewById(R.id.btn_cash_inout);
        cashInOutList = rootView.findViewById(R.id.list_cash_inout);
        cashInOutList.setLayoutManager(new LinearLayoutManager(activity));
        recentShiftList = rootView.findViewById(R.id.list_shift_open);
        recentShiftList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        createCashButton = rootView.findViewById(R.id.create_cash);
        cashView = rootView.findViewById(R.id.viewCash);

        debtButton = rootView.findViewById(R.id.btn_debt);
        debtList = rootView.findViewById(R.id.list_debt);
        debtList.setLayoutManager(new LinearLayoutManager(activity));
        return rootView;
    }

    /**
     * Detaches the resync listener so a resync that finishes after the fragment is gone does not
     * call back into it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterSubscriber(this);
        if (shiftSync != null) {
            shiftSync.setListener(null);
        }
    }

    /**
     * Delivered on the main thread; shift broadcasts and bill actions refresh the open button and
     * reload the open shifts, and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        String action = event.getAction();
        switch (action) {
            case "Action_SHIFT_BROAD_CAST":
            case "ACTION_BILL":
                refreshShiftState();
                loadOpenShifts();
                break;
        }
    }

    /**
     * Loads the POS config first so getExtraData returns the current store settings used for
     * visibility below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        App.getInstance().loadPosConfig();
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();

        // The integer passed to each listener tells that listener which button it serves;
        // createCashButton uses code 0 and the back button code 1.
        backButton.setOnClickListener(new ShiftFragmentClickListener(this, 1));
        settingMoreText.setOnClickListener(new ShiftClickHandler(this, storeConfig, 0));
        closeShiftButton.setOnClickListener(new ShiftFragmentClickListener(this, 2));
        shiftDetailButton.setOnClickListener(new ShiftFragmentClickListener(this, 3));
        openShiftButton.setOnClickListener(new ShiftFragmentClickListener(this, 4));
        saleButton.setOnClickListener(new ShiftFragmentClickListener(this, 5));
        cashInOutButton.setOnClickListener(new ShiftFragmentClickListener(this, 6));
        debtButton.setOnClickListener(new ShiftFragmentClickListener(this, 7));
        createCashButton.setOnClickListener(new ShiftFragmentClickListener(this, 0));

        // The sale tab is hidden only for a non-manager when the store fully disables shift
        // totals; managers always see it.
        if (!permissions.hasPermission("MANAGER_PERMISSION")) {
            if (storeConfig.isShiftTotalAmountDisabledFully()) {
                saleButton.setVisibility(View.GONE);
            } else {
                saleButton.setVisibility(View.VISIBLE);
            }
        } else {
            saleButton.setVisibility(View.VISIBLE);
        }

        // Adapters are created before loadOpenShifts runs, because that method and
        // updateShiftViews notify them directly.
        shiftSaleAdapter = new OfflineSaleAdapter(activity, saleList, new ShiftFragmentCallback(this, 0));
        shiftList.setAdapter(shiftSaleAdapter);
        shiftSaleAdapter.notifyDataSetChanged();

        cashAdapter = new SybeRelAdapter(activity, cashItems, new ShiftFragmentCallback(this, 6));
        cashInOutList.setAdapter(cashAdapter);
        cashAdapter.notifyDataSetChanged();

        debtAdapter = new PaymentHistoryDebtAdapter(activity, debtItems, new ShiftDebtListener(this));
        debtList.setAdapter(debtAdapter);
        debtAdapter.notifyDataSetChanged();

        headerText.setText(activity.getString(R.string.shift_manage));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);

        // endItem marks ShiftManager's active shift while startItem, set in loadOpenShifts and
        // onShiftSelected, marks the shift being viewed.
        recentShiftAdapter = new ShiftManagerAdapter(activity, openShifts, new ShiftFragmentCallback(this, 1));
        recentShiftAdapter.endItem = shiftManager.getShift();
        recentShiftList.setAdapter(recentShiftAdapter);

        // loadOpenShifts picks currentShift and fills the lists; refreshShiftState then sets the
        // open button from ShiftManager's shift.
        loadOpenShifts();
        refreshShiftState();
    }

    /**
     * Fallback shown whenever the user may not see shift details or totals.
     */
    public void showRecentShifts() {
        new ShiftCloseConfirmDialog(this, activity,
                App.getInstance().getString(R.string.recent_list_shift), "").show();
    }

    /**
     * Chooses the next close step: a dialog when the shift belongs to another user, a continue
     * dialog when unfinished sales exist, a background cash count when the store enables it,
     * otherwise the report step.
     */
    public void attemptCloseShift() {
        // Counted before the null check on currentShift so the not-owner dialog can also show the
        // number.
        int unfinishedSales = saleRepo.countOtsSales();
        StoreInfo storeInfo = App.getInstance().getPosData();
        // An empty store id only shows a toast; the close still proceeds.
        if (TextUtils.isEmpty(storeInfo.getFbStoreId())) {
            PosHelper.toast(R.string.store_empty);
        }
        if (currentShift == null) {
            return;
        }
        String ownerId = permissions.getId();
        String shiftUserId = currentShift.getUserUid();
        // The session id is compared with the shift's user uid, so a manager closing someone
        // else's shift gets ShiftNotOwnerDialog instead of the normal path.
        if (!ownerId.equals(shiftUserId)) {
            new ShiftNotOwnerDialog(this, activity, unfinishedSales, storeInfo).show();
        } else if (unfinishedSales > 0) {
            showContinueDialog(unfinishedSales);
        } else if (storeInfo.getExtraData().isEnableCountMoneyFlag(0)) {
            // Runs on the TaskManager pool rather than the UI thread; the runnable code selects
            // its step.
            TaskManager.getInstance().execute(new ShiftFragmentRunnable2(this, 1));
        } else {
            showShiftReport();
        }
    }

    /**
     * With network mode 1 the close pauses until the resync reports through ShiftStateCallback,
     * with a progress dialog shown meanwhile; any other mode goes straight to the permission
     * check.
     */
    public void beginCloseShift() {
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        storeConfig.getNetWork();
        if (storeConfig.getNetWork() == 1) {
            // Sync the shift with the cloud before continuing to close it
            shiftSync = new ShiftResyncCloud(activity);
            shiftSync.setListener(new ShiftStateCallback(this));
            showProgress(activity);
            shiftSync.startResync(currentShift);
        } else {
            checkCloseShiftPermission();
        }
    }

    /**
     * Shows the open-shift button only when ShiftManager has no active shift.
     */
    public void refreshShiftState() {
        if (shiftManager.getShift() == null) {
            openShiftButton.setVisibility(View.VISIBLE);
        } else {
            openShiftButton.setVisibility(View.GONE);
        }
        // The adapter exists only after onViewCreated, so this guard lets the method run before
        // that.
        if (recentShiftAdapter != null) {
            recentShiftAdapter.endItem = shiftManager.getShift();
        }
    }

    /**
     * Empties the sale and cash lists; the debt list is left as it is.
     */
    public void clearShiftLists() {
        saleList.clear();
        cashItems.clear();
        shiftSaleAdapter.notifyDataSetChanged();
        cashAdapter.notifyDataSetChanged();
        // When auto-logout after close is enabled, runnable code 8 is posted on the fragment
        // handler after 3000 ms.
        if (App.getInstance().getPosData().getExtraData().isCloseShiftAutoLogoutFlag(0)) {
            handler.postDelayed(new ShiftFragmentRunnable2(this, 8), 3000);
        }
    }

    /**
     * The PDA/EDC helper gets both the viewed shift and ShiftManager's shift, and continues with
     * runnable code 0 once its warning check is done.
     */
    public void showShiftReport() {
        ShiftPdaEdcHelper.checkPdaEdcWarning(activity, currentShift, shiftManager.getShift(),
                new ShiftFragmentRunnable2(this, 0));
    }

    // Sums quantity and amount of the sale details of the given sales, one entry per item key
    public ArrayList groupSalesByItem(ArrayList<Sale> sales) {
        // An empty input returns at once without touching the detail table.
        if (sales.isEmpty()) {
            return new ArrayList();
        }
        // Details from every sale are collected first, so one item sold in several sales merges
        // into a single entry.
        ArrayList<SaleDetail2> details = new ArrayList<>();
        for (Sale sale : sales) {
            details.addAll(saleItemRepo.getAllByTranId(sale.getTranId()));
        }
        ArrayList<SaleItem> items = new ArrayList<>();
        // Keys come from getItemIdOrEmpty; the first detail of a key fixes the name, and items
        // keeps first-seen order. Example: details for one key with qty 1, amount 20 and qty 2,
        // amount 40 give one item with qty 3, amount 60.
        HashMap<Object, SaleItem> itemsByKey = new HashMap<>();
        for (SaleDetail2 detail : details) {
            SaleItem item = itemsByKey.get(detail.getItemIdOrEmpty());
            if (item == null) {
                item = new SaleItem();
                item.setItemName(detail.getItemName());
                item.setAmount(detail.getAmount());
                item.setQuantity(detail.getQuantity());
                itemsByKey.put(detail.getItemIdOrEmpty(), item);
                items.add(item);
            } else {
                double quantity = item.getQuantity();
                item.setQuantity(quantity + detail.getQuantity());
                double amount = item.getAmount();
                item.setAmount(amount + detail.getAmount());
            }
        }
        return items;
    }

    /**
     * Needs a selected shift, otherwise a toast; cashItem is null for a new entry, as
     * onCashMenuSelected passes, and type is "IN" or "OUT". Results return through callback code
     * 2.
     */
    public void openCashInOutDialog(CashTransaction cashItem, String type) {
        if (currentShift == null) {
            PosHelper.toast(R.string.mess_no_shift);
            return;
        }
        String shiftId = currentShift.getShiftId();
        CreateCashInOutFragment.newInstance(cashItem, type, shiftId, new ShiftFragmentCallback(this, 2))
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Fills the header fields and the three lists for currentShift, or hides the info block and
     * empties every list when there is none.
     */
    public void updateShiftViews() {
        if (currentShift != null) {
            shiftCodeText.setText(currentShift.getShiftId());
            staffNameText.setText(currentShift.getUserName());
            openTimeText.setText(DateUtils.formatDateTimeText(currentShift.getStartDate()));
            // An open shift shows a fixed label instead of an end time.
            if (currentShift.isOpening()) {
                endTimeText.setText(R.string.dang_mo);
            } else {
                endTimeText.setText(DateUtils.formatDateTimeText(currentShift.getEndDate()));
            }
            if (currentShift != null) {
                StoreConfig storeConfig = PosHelper.storeConfig();
                // The sale list is requeried only for managers or when shift totals are not fully
                // disabled; otherwise saleList keeps its previous content.
                if (permissions.hasPermission("MANAGER_PERMISSION")
                        || !storeConfig.isShiftTotalAmountDisabledFully()) {
                    ArrayList<Sale> shiftSaleList = saleByShiftRepo.listSalesWithTiming(currentShift.getShiftId());
                    saleList.clear();
                    saleList.addAll(shiftSaleList);
                    shiftSaleAdapter.notifyDataSetChanged();
                }
            }
            loadCashEntries();
            // Cleared before the requery so debts of a previously viewed shift do not remain.
            debtItems.clear();
            if (currentShift != null) {
                ArrayList<Transaction> debtList = paymentRepo.findByShiftId(currentShift.getShiftId());
                debtItems.addAll(debtList);
                debtAdapter.notifyDataSetChanged();
            }
            shiftInfoView.setVisibility(View.VISIBLE);
        } else {
            shiftInfoView.setVisibility(View.GONE);
            saleList.clear();
            shiftSaleAdapter.notifyDataSetChanged();
            cashItems.clear();
            cashAdapter.notifyDataSetChanged();
            debtItems.clear();
            debtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always clears the list first, then returns when no shift is selected.
     */
    public void loadCashEntries() {
        cashItems.clear();
        if (currentShift == null) {
            return;
        }
        String shiftId = currentShift.getShiftId();
        ArrayList<CashTransaction> cashList = cashRepo.getByShiftId(shiftId);
        cashItems.addAll(cashList);
        cashAdapter.notifyDataSetChanged();
    }

    /**
     * Without SHIFT.REUSE only the open shift of the session's email is listed; with it every open
     * shift is. The first entry becomes currentShift and startItem, and updateShiftViews then
     * reloads the lists for it.
     */
    public void loadOpenShifts() {
        openShifts.clear();
        UserSession session = App.getInstance().getLocalDataStore();
        if (!session.hasPermission("SHIFT.REUSE")) {
            Shift shift = openShiftRepo.getOpenShiftByEmployee(session.getEmail());
            if (shift != null) {
                openShifts.add(shift);
            }
        } else {
            ArrayList<Shift> shiftList = openShiftRepo.getOpenShifts();
            openShifts.addAll(shiftList);
        }
        if (!openShifts.isEmpty()) {
            currentShift = openShifts.get(0);
            recentShiftAdapter.startItem = currentShift;
        } else {
            currentShift = null;
            recentShiftAdapter.startItem = null;
        }
        recentShiftAdapter.notifyDataSetChanged();
        updateShiftViews();
    }

    /**
     * Requires SHIFT.CLOSE, else a toast. Example: a shift with one sale and no active sales gives
     * saleCount 1, which is not above 1, so it goes straight to attemptCloseShift; two sales with
     * totals visible open the PDA payment dialog, which reports back through callback code 3.
     */
    public void checkCloseShiftPermission() {
        UserSession session = App.getInstance().getLocalDataStore();
        if (session.hasPermission("SHIFT.CLOSE")) {
            if (currentShift == null) {
                return;
            }
            // Both counts are taken from the same shift id; countActiveSales returns the
            // unfinished ones and countSalesInShift all of them.
            StoreConfig storeConfig = PosHelper.storeConfig();
            String shiftId = currentShift.getShiftId();
            long saleCount = SaleByShiftDataSource.getInstance().countSalesInShift(shiftId);
            String shiftId2 = currentShift.getShiftId();
            long unfinishedCount = SaleByShiftDataSource.getInstance().countActiveSales(shiftId2);
            // Sales left in the shift need a payment device check, unless the user may not see shift totals
            if ((unfinishedCount > 0 || saleCount > 1)
                    && (!storeConfig.isDisableShiftTotalAmount()
                    || session.hasPermission("MANAGER_PERMISSION"))) {
                DialogDevicePaymentPDAFragment.newInstance(currentShift.getShiftId(),
                        new ShiftFragmentCallback(this, 3)).show(activity.getSupportFragmentManager(), tag);
            } else {
                attemptCloseShift();
            }
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Builds an automatic VAT export for the transaction ids in saleList, that is the sales loaded
     * on screen, tags it with the brand, company, store and city uids of the POS config, and
     * queues it in the data log. The sync service is started afterwards so the queued row is sent.
     */
    public void requestAutoVatExport() {
        SessionInfo info = App.getInstance().getPosConfig();
        String brandUid = info.getBrandUid();
        String companyUid = info.getCompanyUid();
        String shopUid = info.getStoreUid();
        String cityUid = info.getCityUid();
        AutoVatExportRequest exportRequest = new AutoVatExportRequest();
        ArrayList tranIds = new ArrayList();
        for (Sale s : saleList) {
            tranIds.add(s.getTranId());
        }
        tranIds.toString();
        exportRequest.setTranIds(tranIds);
        exportRequest.setBrandUid(brandUid);
        exportRequest.setStoreUid(shopUid);
        exportRequest.setCompanyUid(companyUid);
        exportRequest.setCityUid(cityUid);
        exportRequest.markAuto();
        // setNotMerge(1) keeps these sales from being merged into one invoice request, as the
        // setter name states.
        exportRequest.setNotMerge(1);
        App.getInstance();
        DataLogDataSource.getInstance().insertAutoExportVat(exportRequest);
        AppEvents.startSyncService();
    }

    /**
     * Tab handlers call this to grey all three tabs before painting the clicked one white.
     */
    public void resetTabColors() {
        cashInOutButton.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
        saleButton.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
        debtButton.setBackgroundColor(App.getInstance().getColor(R.color.EBEBEB));
    }

    /**
     * Reached from attemptCloseShift when unfinished sales remain; the OK button reads "continue".
     */
    public void showContinueDialog(int unfinishedSales) {
        ShiftSaleNotDoneDialog dialog = new ShiftSaleNotDoneDialog(this, activity, unfinishedSales);
        dialog.setOkText(R.string.textcontinue);
        dialog.show();
    }

    /**
     * Needs SHIFT.DETAIL; managers, or anyone when shift totals are not disabled, get the offline
     * report for currentShift, everyone else the recent-shift dialog.
     */
    public static void onShiftDetailClick(ShiftFragment fragment) {
        if (fragment.permissions.hasPermission("SHIFT.DETAIL")) {
            if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                CateActivity.openShiftReportOffline(fragment.activity, fragment.currentShift);
            } else if (!App.getInstance().getPosData().getExtraData().isDisableShiftTotalAmount()) {
                CateActivity.openShiftReportOffline(fragment.activity, fragment.currentShift);
            } else {
                fragment.showRecentShifts();
            }
        } else {
            fragment.showRecentShifts();
        }
    }

    /**
     * Opens the sale detail dialog; its result returns through callback code 5.
     */
    public static void showSaleHistoryDetail(ShiftFragment fragment, Sale sale) {
        DialogHistoryDetailWithLoadSaleFragment.newInstance(sale, new ShiftFragmentCallback(fragment, 5))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Keeps a copy of the entered counts in closingCounts, which the close methods later attach to
     * the shift, then continues the close with the report step.
     */
    public static void applyClosingCounts(ShiftFragment fragment, ArrayList<CashCount> counts) {
        ShiftReportData data = new ShiftReportData();
        data.setCountMoney(counts);
        fragment.closingCounts.clear();
        fragment.closingCounts.addAll(counts);
        fragment.showShiftReport();
    }

    public static void showProgressDialog(ShiftFragment fragment) {
        fragment.showProgress(fragment.activity);
    }

    /**
     * Closes the shift and prints its report. UI work goes through runOnUiThread, so the queries
     * and the close run on the calling thread. currentShift must be non-null, since the queries
     * below dereference it before any check.
     */
    public static void printShiftReport(ShiftFragment fragment) {
        BaseActivity activity = fragment.activity;
        activity.runOnUiThread(new ShiftFragmentRunnable2(fragment, 4));
        ArrayList<Sale> allSales = fragment.saleByShiftRepo.listSalesWithTiming(fragment.currentShift.getShiftId());
        ArrayList<CashTransaction> allCash = fragment.cashRepo.getByShiftId(fragment.currentShift.getShiftId());
        ArrayList remainingSales = fragment.saleByShiftRepo.listSalesByShiftFiltered(fragment.currentShift.getShiftId());
        ArrayList salesInShift = fragment.saleByShiftRepo.listSalesByShift(fragment.currentShift.getShiftId());
        // Open sales are read store-wide, not per shift, and are grouped into unfinished items
        // only when the bill template shows serving items.
        ArrayList<Sale> openSales = fragment.saleRepo.getOpenSales();
        VisibilityConfig visibilityConfig = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        ArrayList openItems = new ArrayList();
        if (visibilityConfig.isVisibleItemServing()) {
            openItems.addAll(fragment.groupSalesByItem(openSales));
        }
        DebtByShiftDao repo = DebtByShiftDao.getInstance(App.getInstance());
        // The sum and the list of debts for the shift are passed on to the report builder.
        double openDebt = repo.sumCodByShiftId(fragment.currentShift.getShiftId());
        ArrayList debts = repo.findByShiftId(fragment.currentShift.getShiftId());
        ShiftManager manager = App.getInstance().getShiftManager();
        ShiftReportData reportData = new ShiftReportData();
        reportData.setCountMoney(fragment.closingCounts);
        Shift currentShift = fragment.currentShift;
        // Attaches the counts and sets printReport to 1; closeShift below uses 0 for the same call
        // without printing.
        if (currentShift != null) {
            currentShift.setExtraData(reportData);
            fragment.currentShift.getExtraData().setPrintReport(1);
        }
        // ShiftManager returns "OK" on success; any other string is shown through
        // ShiftErrorRunnable and no report is built or printed.
        String result = manager.closeShift(fragment.currentShift);
        StoreConfig storeConfig = PosHelper.storeConfig();
        if ("OK".equals(result)) {
            ShiftReport shiftReport = SaleSummary.buildReport(fragment.currentShift, allSales, allCash,
                    remainingSales, salesInShift, storeConfig.getReportItemComboSplit(),
                    debts, openDebt);
            shiftReport.setItemNotDone(openItems);
            shiftReport.setCloseShiftOnOff(0);
            PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
            action.setShift(shiftReport);
            // The report is handed to the sync service as a PRINT_SHIFT_REPORT action, and the VAT
            // export is queued only after a successful close.
            SynService.startPrintJob(fragment.activity, action);
            if (storeConfig.isAutoExportVatWithPartner()) {
                fragment.requestAutoVatExport();
            }
            activity.runOnUiThread(new ShiftFragmentRunnable2(fragment, 5));
        } else {
            activity.runOnUiThread(new ShiftErrorRunnable(result, 0));
            activity.runOnUiThread(new BackgroundTask(14));
        }
        // Runnable code 6 runs after both outcomes.
        activity.runOnUiThread(new ShiftFragmentRunnable2(fragment, 6));
    }

    /**
     * Builds the same report as printShiftReport without closing the shift, to get the expected
     * drawer cash. The total stays 0 unless the user has SHIFT.DETAIL and is a manager or shift
     * totals are not disabled; example: a non-manager with totals disabled gets 0 passed to
     * BaseFragmentRunnable.
     */
    public static void showExpectedCash(ShiftFragment fragment) {
        ArrayList allSales = fragment.saleByShiftRepo.listSalesWithTiming(fragment.currentShift.getShiftId());
        ArrayList allCash = fragment.cashRepo.getByShiftId(fragment.currentShift.getShiftId());
        ArrayList remainingSales = fragment.saleByShiftRepo.listSalesByShiftFiltered(fragment.currentShift.getShiftId());
        ArrayList salesInShift = fragment.saleByShiftRepo.listSalesByShift(fragment.currentShift.getShiftId());
        ArrayList<Sale> openSales = fragment.saleRepo.getOpenSales();
        VisibilityConfig visibilityConfig = App.getInstance().getPosStore().getBillTemplate().getExtraConfig();
        ArrayList openItems = new ArrayList();
        if (visibilityConfig.isVisibleItemServing()) {
            openItems.addAll(fragment.groupSalesByItem(openSales));
        }
        DebtByShiftDao repo = DebtByShiftDao.getInstance(App.getInstance());
        double openDebt = repo.sumCodByShiftId(fragment.currentShift.getShiftId());
        ArrayList debts = repo.findByShiftId(fragment.currentShift.getShiftId());
        StoreConfig storeConfig = PosHelper.storeConfig();
        ShiftReport shiftReport = SaleSummary.buildReport(fragment.currentShift, allSales, allCash,
                remainingSales, salesInShift, storeConfig.getReportItemComboSplit(),
                debts, openDebt);
        shiftReport.setItemNotDone(openItems);
        double cashTotal = 0;
        if (fragment.permissions.hasPermission("SHIFT.DETAIL")) {
            if (fragment.permissions.hasPermission("MANAGER_PERMISSION")) {
                cashTotal = shiftReport.getCashDrawerTotal();
            } else if (!storeConfig.isDisableShiftTotalAmount()) {
                cashTotal = shiftReport.getCashDrawerTotal();
            }
        }
        fragment.activity.runOnUiThread(new BaseFragmentRunnable(fragment, cashTotal, 0));
    }

    /**
     * Shows the cash list with its create button and summary view, and hides the sale and debt
     * lists.
     */
    public static void onCashInOutTabClick(ShiftFragment fragment, View view) {
        fragment.resetTabColors();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.debtList.setVisibility(View.GONE);
        fragment.shiftList.setVisibility(View.GONE);
        fragment.cashInOutList.setVisibility(View.VISIBLE);
        fragment.createCashButton.setVisibility(View.VISIBLE);
        fragment.cashView.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored when no shift is selected; otherwise starts the close chain with the optional
     * resync.
     */
    public static void onCloseShiftClick(ShiftFragment fragment) {
        if (fragment.currentShift == null) {
            return;
        }
        fragment.beginCloseShift();
    }

    public static void onBackClick(ShiftFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * total prefills the count dialog; the counts come back through callback code 7.
     */
    public static void showCashCountDialog(ShiftFragment fragment, double total) {
        DialogInPutCountMoneyFragment.newInstance(total, new ShiftFragmentCallback(fragment, 7))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Needs both SHIFT.HISTORY and SHIFT.DETAIL, then follows the same manager or totals rule as
     * onShiftDetailClick.
     */
    public static void onHistoryClick(ShiftFragment fragment, StoreConfig storeConfig) {
        boolean canViewHistory = fragment.permissions.hasPermission("SHIFT.HISTORY")
                && fragment.permissions.hasPermission("SHIFT.DETAIL");
        if (canViewHistory) {
            boolean isManager = fragment.permissions.hasPermission("MANAGER_PERMISSION");
            if (isManager) {
                CateActivity.openShiftHistoryTab(fragment.activity);
            } else if (!storeConfig.isDisableShiftTotalAmount()) {
                CateActivity.openShiftHistoryTab(fragment.activity);
            } else {
                fragment.showRecentShifts();
            }
        } else {
            fragment.showRecentShifts();
        }
    }

    public static void showShiftSettingsDialog(ShiftFragment fragment) {
        new ShiftActionDialog(fragment, fragment.activity).show();
    }

    /**
     * These four accessors return the same host activity.
     */
    public static BaseActivity getCashActivity(ShiftFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getSaleActivity(ShiftFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getDebtActivity(ShiftFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getShiftActivity(ShiftFragment fragment) {
        return fragment.activity;
    }

    public static Shift getCurrentShift(ShiftFragment fragment) {
        return fragment.currentShift;
    }

    /**
     * Item ids 1 and 2 match the cash-in and cash-out entries added in showCashMenu; other ids do
     * nothing.
     */
    public static void onCashMenuSelected(ShiftFragment fragment, MenuItem item) {
        if (fragment.currentShift != null) {
            if (item.getItemId() == 1) {
                fragment.openCashInOutDialog(null, "IN");
            } else if (item.getItemId() == 2) {
                fragment.openCashInOutDialog(null, "OUT");
            }
        } else {
            PosHelper.toast(R.string.mess_no_shift);
        }
    }

    /**
     * Switches the viewed shift from the recent-shift strip; updateShiftViews reloads sales, cash
     * and debts for it.
     */
    public static void onShiftSelected(ShiftFragment fragment, Shift value) {
        fragment.recentShiftAdapter.startItem = value;
        fragment.currentShift = value;
        fragment.updateShiftViews();
        fragment.recentShiftAdapter.notifyDataSetChanged();
    }

    /**
     * ShiftManager runs its open-shift check and reports the result through ShiftStateListener.
     */
    public static void openShift(ShiftFragment fragment) {
        App.getInstance().getShiftManager().checkShiftOpen(fragment.activity, true,
                new ShiftStateListener(fragment));
    }

    /**
     * Closes the shift without printing: printReport is 0 and no report is built. "OK" queues the
     * optional VAT export and runs runnable code 7; any other result shows the error and runs
     * BackgroundTask(15).
     */
    public static void closeShift(ShiftFragment fragment) {
        ShiftManager manager = App.getInstance().getShiftManager();
        ShiftReportData reportData = new ShiftReportData();
        reportData.setCountMoney(fragment.closingCounts);
        if (fragment.currentShift != null) {
            fragment.currentShift.setExtraData(reportData);
            fragment.currentShift.getExtraData().setPrintReport(0);
        }
        String result = manager.closeShift(fragment.currentShift);
        if ("OK".equals(result)) {
            if (App.getInstance().getPosData().getExtraData().isAutoExportVatWithPartner()) {
                fragment.requestAutoVatExport();
            }
            fragment.activity.runOnUiThread(new ShiftFragmentRunnable2(fragment, 7));
        } else {
            fragment.activity.runOnUiThread(new ShiftErrorRunnable(result, 1));
            fragment.activity.runOnUiThread(new BackgroundTask(15));
        }
    }

    /**
     * Requires CASH_IN_OUT.CREATE; the popup sits above createCashButton and its selection goes
     * through callback code 4.
     */
    public static void showCashMenu(ShiftFragment fragment) {
        boolean canCreate = PosHelper.hasPermission("CASH_IN_OUT.CREATE");
        if (canCreate) {
            PopupMenu menu = new PopupMenu(fragment.activity, fragment.createCashButton, Gravity.TOP);
            Menu items = menu.getMenu();
            items.add(1, 1, 1, R.string.cash_in);
            items.add(2, 2, 2, R.string.cash_out);
            menu.setOnMenuItemClickListener(new ShiftFragmentCallback(fragment, 4));
            menu.show();
        } else {
            ToastUtil.showToastResId(R.string.mess_permission);
        }
    }

    /**
     * Shows the sale list and hides the cash list, its create button and the debt list.
     */
    public static void onListTabClick(ShiftFragment fragment, View view) {
        fragment.resetTabColors();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.debtList.setVisibility(View.GONE);
        fragment.shiftList.setVisibility(View.VISIBLE);
        fragment.cashInOutList.setVisibility(View.GONE);
        fragment.createCashButton.setVisibility(View.GONE);
        fragment.cashView.setVisibility(View.GONE);
    }

    /**
     * Shows only the debt list; the cash controls are hidden as on the sale tab.
     */
    public static void onDebtTabClick(ShiftFragment fragment, View view) {
        fragment.resetTabColors();
        view.setBackgroundColor(App.getInstance().getColor(R.color.white));
        fragment.debtList.setVisibility(View.VISIBLE);
        fragment.shiftList.setVisibility(View.GONE);
        fragment.cashInOutList.setVisibility(View.GONE);
        fragment.createCashButton.setVisibility(View.GONE);
        fragment.cashView.setVisibility(View.GONE);
    }
}
