/*
 * Shows the sales of one shift with a header of shift figures, search by transaction id, and the
 * close-shift flow. Header and list data come from API requests whose results reach bindShiftInfo,
 * showOrders and showSearchResults through numbered HistoryOrderCallback objects. Closing a shift
 * runs in this order: permission and device checks, an ownership check, a warning about unfinished
 * sales, a shift report request, optional payment and cash counting, and finally a PDA/EDC check
 * before printing. Static methods that take the fragment as their first argument expose its fields
 * and steps to those outside listener and callback classes.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.HistoryOneShiftActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.fragment.dialog.DialogCountPaymentWhenCloseShiftFragment;
import com.norrevik.fabi.fragment.dialog.DialogDevicePaymentPDAFragment;
import com.norrevik.fabi.fragment.dialog.DialogInPutCountMoneyFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.adapter3.SaleHistoryAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.ShiftReportResponse;
import app.report2.Shift;
import app.report2.ShiftReport;
import app.report2.ShiftReportData;

import java.util.ArrayList;
import java.util.Objects;

public class HistoryOrderFragment extends BaseRecycleFragment {
    /**
     * Used only to block closing while sync logs are still pending.
     */
    private DataLogDataSource shiftDatabase;
    /**
     * Used only to count OTS sales before a shift is closed.
     */
    private SaleDataSource settingsDatabase;
    protected Toolbar toolbar;
    private TextView cartTotalLabel;
    private TextView cartPriceText;
    private TextView staffCodeText;
    private TextView openTimeText;
    private TextView endTimeText;
    private TextView staffNameText;
    private TextView closeShiftButton;
    private TextView viewReportButton;
    private TextView shiftDetailButton;
    private SaleHistoryAdapter orderAdapter;
    /**
     * Full shift sale list behind the main adapter; each page of results is appended here, and
     * page 1 replaces it.
     */
    private ArrayList<Sale> orders = new ArrayList<>();
    /**
     * Backs the adapter that is swapped in while a search result is shown, so the full list in
     * orders is kept intact.
     */
    private ArrayList<Sale> searchResults = new ArrayList<>();

    private Shift shift;
    /**
     * Sale currently highlighted in the adapter; it is set only on layouts that show the list and
     * the detail side by side.
     */
    private Sale selectedOrder;
    private PosApiService apiService;
    /**
     * Holds only the most recent batch passed to showOrders, not the accumulated list.
     */
    private ArrayList<Sale> loadedOrders = new ArrayList<>();
    private SearchView searchView;
    protected LayoutInflater inflater;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_in_shift;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        settingsDatabase = SaleDataSource.getInstance(App.getInstance());
        App.getInstance();
        shiftDatabase = DataLogDataSource.getInstance();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_re_printer, menu);
        setupSearch(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        cartTotalLabel = view.findViewById(R.id.cart_total_label);
        cartPriceText = view.findViewById(R.id.cart_price);
        viewReportButton = view.findViewById(R.id.view_report);
        staffCodeText = view.findViewById(R.id.maca);
        staffNameText = view.findViewById(R.id.nhanvien);

        openTimeText = view.findViewById(R.id.time_open);
        endTimeText = view.findViewById(R.id.time_end);
        closeShiftButton = view.findViewById(R.id.close_shift);
        shiftDetailButton = view.findViewById(R.id.shift_detail);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from the first page and refetches the shift, so the header and
        // list reflect changes made on other screens.
        page = 1;
        loadReport();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initial API service
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);

        // The shift is set only through newInstance, so an instance built any other way, such as
        // one re-created by the framework, has no shift and closes its host activity. apiService
        // is assigned before this check because loadReport, reloadOrders and searchOrders all
        // depend on it.
        if (shift == null) {
            activity.finish();
            return;
        }

        // Must run after the null check, because it reads shift.isOpening().
        updateButtonVisibility();
        toolbar.setNavigationIcon(R.drawable.abc_ic_back);
        toolbar.setNavigationOnClickListener(new HistoryOrderClickListener(this, 0));
        toolbar.inflateMenu(R.menu.activity_re_printer);
        toolbar.setOnMenuItemClickListener(new HistoryOrderCallback(this, 6));
        setupSearch(toolbar.getMenu());
        cartPriceText.setText(CurrencyFormat.formatWithCurrency(shift.getAmount()));

        // Example: a shift with 12 orders shows the formatted start date, two spaces, then "(12 "
        // plus the order label and ")".
        String totalText = DateUtils.formatDate(shift.getStartDate()) + "  (" + shift.getNumberOrder() + " " + activity.getString(R.string.donhang) + ")";
        cartTotalLabel.setText(totalText);

        // Callback code 11 is used for taps in the full list, and code 5 for taps in search
        // results, see showSearchResults.
        orderAdapter = new SaleHistoryAdapter(activity, orders, new HistoryOrderCallback(this, 11));
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
        orderAdapter.notifyDataSetChanged();

        if (orders.size() != 0) {
            setListVisible(true);
        }
        closeShiftButton.setOnClickListener(new HistoryOrderClickListener(this, 1));

        viewReportButton.setOnClickListener(new HistoryOrderClickListener(this, 2));

        shiftDetailButton.setOnClickListener(new HistoryOrderClickListener(this, 3));

    }

    /**
     * Used both for the options menu and for the toolbar's own menu, so the search view is wired
     * to whichever menu is inflated last.
     */
    public final void setupSearch(final Menu menu) {
        MenuItem mSearchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) mSearchMenuItem.getActionView();
        searchView.setQueryHint(activity.getString(R.string.search_sale));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setOnQueryTextListener(new OrderSearchListener(this));
    }

    /**
     * An open shift offers close and detail actions; a closed shift offers only its report.
     */
    public final void updateButtonVisibility() {
        if (shift.isOpening()) {
            shiftDetailButton.setVisibility(View.VISIBLE);
            closeShiftButton.setVisibility(View.VISIBLE);
            viewReportButton.setVisibility(View.GONE);
        } else {
            shiftDetailButton.setVisibility(View.GONE);
            closeShiftButton.setVisibility(View.GONE);
            viewReportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the shift in a plain field rather than in arguments, so it does not survive
     * re-creation; see the null check in onViewCreated.
     */
    public static HistoryOrderFragment newInstance(Shift shift) {
        HistoryOrderFragment fragment = new HistoryOrderFragment();
        fragment.shift = shift;
        return fragment;
    }

    /**
     * These static accessors return the private shift, activity and handler to callers outside
     * this class; several of them are identical.
     */
    public static Shift getShift(HistoryOrderFragment fragment) {
        return fragment.shift;
    }

    public static BaseActivity getHostActivity(HistoryOrderFragment fragment) {
        return fragment.activity;
    }

    public static Handler getHandler(HistoryOrderFragment fragment) {
        return fragment.handler;
    }

    public static BaseActivity getCurrentActivity(HistoryOrderFragment fragment) {
        return fragment.activity;
    }

    public static Handler getUiHandler(HistoryOrderFragment fragment) {
        return fragment.handler;
    }

    public static BaseActivity getParentActivity(HistoryOrderFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(HistoryOrderFragment fragment) {
        return fragment.activity;
    }

    public static void finishActivity(HistoryOrderFragment fragment) {
        fragment.activity.finish();
    }

    public static void onMenuItemClick(HistoryOrderFragment fragment, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            fragment.activity.onBackPressed();
        }
    }

    /**
     * Both openers pass the same activity and shift and differ only in the boolean flag given to
     * CateActivity.
     */
    public static void openCateReportDetail(HistoryOrderFragment fragment) {
        CateActivity.openShiftReport(fragment.activity, fragment.shift, true);
    }

    public static void openCateReport(HistoryOrderFragment fragment) {
        CateActivity.openShiftReport(fragment.activity, fragment.shift, false);
    }

    /**
     * Refreshes the header from a freshly fetched shift; a null shift leaves the header as it is
     * but still reloads the sale list.
     */
    public final void bindShiftInfo(Shift shift) {
        if (shift != null) {
            int size = shift.getSalePaymentMethods().size();

            staffCodeText.setText("" + shift.getShiftId());
            staffNameText.setText(shift.getUserName());
            openTimeText.setText(DateUtils.formatDateTimeText(shift.getStartDate()));
            if (shift.isOpening()) {
                endTimeText.setText(R.string.dang_mo);
            } else {
                endTimeText.setText(DateUtils.formatDateTimeText(shift.getEndDate()));
            }
            cartPriceText.setText(CurrencyFormat.formatWithCurrency(shift.getAmount()));
            cartTotalLabel.setText(DateUtils.formatDate(shift.getStartDate()) + "  (" + shift.getNumberOrder() + " " + activity.getString(R.string.donhang) + ")");
        }

        // Requests page 1 of the shift's sales, so showOrders will replace the list rather than
        // append to it.
        reloadOrders();
    }

    /**
     * Requires the SHIFT.CLOSE permission; otherwise it only shows a permission toast.
     */
    public static void onCloseShiftClick(HistoryOrderFragment fragment) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        if (userSession.hasPermission("SHIFT.CLOSE")) {
            String shiftId = fragment.shift.getShiftId();
            App.getInstance();
            long deviceCount = SaleByShiftDataSource.getInstance().countSalesInShift(shiftId);
            String shiftUid = fragment.shift.getShiftId();
            App.getInstance();
            long pdaPaymentCount = SaleByShiftDataSource.getInstance().countActiveSales(shiftUid);
            StoreConfig config = PosHelper.storeConfig();
            // Several devices or PDA payments in the shift: ask about device payments first
            if (pdaPaymentCount <= 0L && deviceCount <= 1L
                    || config.isDisableShiftTotalAmount() && !userSession.hasPermission("MANAGER_PERMISSION")) {
                // Because && binds tighter than ||, this branch runs when the shift has no active
                // PDA sales and at most one device, or when shift totals are hidden from a
                // non-manager. Example: pdaPaymentCount 0 and deviceCount 1 skip the device
                // dialog; deviceCount 2 shows it unless the second condition holds.
                fragment.continueShift();
                return;
            }
            DialogDevicePaymentPDAFragment.newInstance(fragment.shift.getShiftId(), new HistoryOrderCallback(fragment, 0))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    /**
     * Handles the shift report fetched by loadShiftOrders and picks the next step: payment
     * counting, cash counting, or going straight to the PDA/EDC check and printing.
     */
    public static void onShiftLoaded(HistoryOrderFragment fragment, ShiftReportResponse response) {
        fragment.dismissProgress();

        Objects.toString(response.getData());

        // A missing report stops the flow after the progress indicator has already been dismissed.
        if (response.getData() == null) {
            ToastUtil.showToastResId(R.string.error_network);
            return;
        }

        ShiftReport shiftReport = response.getData();

        StoreConfig config = PosHelper.storeConfig();
        // Flag 1 turns on counting per payment method and flag 0 turns on cash counting; with both
        // on, payments are counted first and cash afterwards, see applyPaymentCounts.
        boolean countingEnabled = config.isEnableCountMoneyFlag(1);

        if (countingEnabled) {
            StoreConfig freshConfig = PosHelper.storeConfig();
            UserSession sessionManager = App.getInstance().getLocalDataStore();

            // Payment counting is skipped when the list is empty or the user is a manager or
            // owner; these users go directly to cash counting or the next step.
            if ((fragment.orders.size() == 0)
                    || sessionManager.isManagerOrOwner()) {
                if (freshConfig.isEnableCountMoneyFlag(0)) {
                    fragment.showCountMoneyDialog(shiftReport);
                } else {
                    fragment.navigateToPayment(shiftReport);
                }
            } else {
                // Counts are entered against the loaded orders; the dispatcher carries the fresh
                // config and report so counting can resume after the dialog.
                DialogCountPaymentWhenCloseShiftFragment dialog =
                        DialogCountPaymentWhenCloseShiftFragment.newInstance(
                                fragment.orders,
                                new TableOrderDispatcher(
                                        fragment,
                                        freshConfig,
                                        shiftReport,
                                        11
                                )
                        );

                dialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            }
        } else if (config.isEnableCountMoneyFlag(0)) {
            fragment.showCountMoneyDialog(shiftReport);
        } else {
            fragment.navigateToPayment(shiftReport);
        }
    }

    public static void showCloseShiftReportDialog(HistoryOrderFragment fragment, ShiftReport report) {
        new HistoryOrderCloseDialog(fragment, fragment.activity, report).show();
    }

    /**
     * Saves the counted cash into the shift's extra data before moving on, so the counts travel
     * with the shift into the print step.
     */
    public static void applyCashCounts(HistoryOrderFragment fragment, ShiftReport report, ArrayList list) {
        ShiftReportData reportData = fragment.shift.getExtraData();
        reportData.setCountMoney(list);
        fragment.shift.setExtraData(reportData);
        fragment.navigateToPayment(report);
    }

    /**
     * Saves the payment inputs first, then asks for a cash count if flag 0 is enabled, and
     * otherwise goes straight to the next step.
     */
    public static void applyPaymentCounts(HistoryOrderFragment fragment, StoreConfig config, ShiftReport report, ArrayList list) {
        ShiftReportData reportData = fragment.shift.getExtraData();
        reportData.setPaymentInputs(list);
        fragment.shift.setExtraData(reportData);
        if (config.isEnableCountMoneyFlag(0)) {
            fragment.showCountMoneyDialog(report);
            return;
        }
        fragment.navigateToPayment(report);
    }

    /**
     * Does nothing when there is no shift. A shift opened by another user goes to the not-owner
     * dialog, which is also given the OTS count.
     */
    public final void continueShift() {
        int countOTS = settingsDatabase.countOtsSales();

        if (shift != null) {

            if (!App.getInstance().getLocalDataStore().getId().equals(shift.getUserUid())) {
                CloseShiftNotOwnerDialog notOwnerDialog = new CloseShiftNotOwnerDialog(this, activity, countOTS);
                notOwnerDialog.show();
                return;
            }

            // Open OTS sales trigger a warning dialog first; with none, the shift report is
            // requested right away.
            if (countOTS > 0) {
                showContinueDialog(countOTS);
            } else {
                loadShiftOrders();
            }
        }
    }

    public final void showContinueDialog(final int count) {
        final UnfinishedSaleWarningDialog dialog = new UnfinishedSaleWarningDialog(this, activity, count);
        dialog.setOkText(R.string.textcontinue);
        dialog.show();
    }

    /**
     * Shows progress before the sync check, so each exit path has to dismiss it; on success,
     * dismissal happens in onShiftLoaded.
     */
    public final void loadShiftOrders() {
        showProgress(activity);

        // Closing is refused while local logs are still waiting to sync.
        if (shiftDatabase.hasPendingSyncLogs()) {
            ToastUtil.showToastResId(R.string.valid_syn);
            dismissProgress();
            return;
        }

        PosApiService apiService = PosHelper.posApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        // Reads the combo split setting and sends it as the last parameter of the report request.
        int eatHere = App.getInstance().getPosData().getExtraData().getReportItemComboSplit();
        // type 2 is sent to the server as type 1
        if (eatHere == 2) {
            eatHere = 1;
        }

        // Callback codes 3 and 4 receive this request's outcome.
        apiRequest.enqueue2(
                apiService.getShiftDetailReport(
                        sessionInfo.getCompanyUid(),
                        sessionInfo.getBrandUid(),
                        sessionInfo.getStoreUid(),
                        shift.getShiftId(),
                        eatHere
                ),
                new HistoryOrderCallback(this, 3),
                new HistoryOrderCallback(this, 4)
        );
    }

    /**
     * Fetches the shift itself using the shift's own brand, company and store ids. The other
     * requests take these ids from the POS session instead.
     */
    public final void loadReport() {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(
                apiService.getShiftDetail(
                        shift.getBrandUid(), shift.getCompanyUid(),
                        shift.getStoreUid(),
                        shift.getShiftId()),
                new HistoryOrderCallback(this, 7),
                new HistoryOrderCallback(this, 8)
        );
    }

    /**
     * Resets to page 1 before the request, so the result replaces the current list in showOrders.
     */
    public final void reloadOrders() {
        page = 1;
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        apiRequest.enqueue2(
                apiService.getSalesByShift(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), sessionInfo.getStoreUid(), shift.getShiftId()),
                new HistoryOrderCallback(this, 1),
                new HistoryOrderCallback(this, 2)
        );
    }

    @Override
    public final void onRefresh() {
        page = 1;
        loadReport();
    }

    /**
     * An empty query restores an adapter over the full orders list. Any other text is sent as a
     * transaction-id lookup within this shift, answered through callback codes 9 and 10.
     */
    public static void searchOrders(HistoryOrderFragment fragment, String query) {
        if (query.equals("")) {
            fragment.orderAdapter = new SaleHistoryAdapter(fragment.activity, fragment.orders, new HistoryOrderCallback(fragment, 11));
            fragment.recyclerView.setAdapter(fragment.orderAdapter);
            fragment.orderAdapter.notifyDataSetChanged();
            fragment.orderAdapter.notifyDataSetChanged();
            fragment.setListVisible(true);
            return;
        }

        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        apiRequest.enqueue2(
                fragment.apiService.getSaleByTranId(
                        sessionInfo.getCompanyUid(),
                        sessionInfo.getBrandUid(),
                        sessionInfo.getStoreUid(),
                        fragment.shift.getShiftId(),
                        query
                ),
                new HistoryOrderCallback(fragment, 9),
                new HistoryOrderCallback(fragment, 10)
        );
    }

    /**
     * Always shows the sale detail. The row is highlighted only when the device is neither a POS
     * mini nor a device of type two with phone UI enabled.
     */
    public static void selectOrder(HistoryOrderFragment fragment, Sale sale) {
        ((HistoryOneShiftActivity) fragment.activity).showSaleDetail(sale);

        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isPosMini() && !(settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            fragment.selectedOrder = sale;
            fragment.orderAdapter.setSelectedSale(sale);
            fragment.orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as selectOrder, but highlighting is skipped only on POS mini, so type-two phone layouts
     * also highlight search results.
     */
    public static void selectSearchedOrder(HistoryOrderFragment fragment, Sale sale) {
        ((HistoryOneShiftActivity) fragment.activity).showSaleDetail(sale);

        if (!App.getInstance().getPosConfig().getSettings().isPosMini()) {
            fragment.selectedOrder = sale;
            fragment.orderAdapter.setSelectedSale(sale);
            fragment.orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null batch shows the network error. Either way the swipe-refresh spinner is stopped.
     */
    public final void showOrders(ArrayList<Sale> salesArrayList) {
        if (salesArrayList != null) {
            loadedOrders.clear();
            loadedOrders.addAll(salesArrayList);

            if (page == 1) {
                orders.clear();
            }
            orders.addAll(salesArrayList);
            orderAdapter.notifyDataSetChanged();

            PosSettings settings = App.getInstance().getPosConfig().getSettings();
            // On side-by-side layouts the first sale is selected and shown automatically; errors
            // from the detail display are ignored, so the list still appears.
            if ((orders.size() > 0) && !settings.isPosMini() && !(settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
                selectedOrder = orders.get(0);
                orderAdapter.setSelectedSale(selectedOrder);

                HistoryOneShiftActivity activity2 = (HistoryOneShiftActivity) activity;
                try {
                    activity2.showSaleDetail(selectedOrder);
                } catch (Exception ignored) {
                }
            }

            setListVisible(true);
        } else {
            showNetworkError(true);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Replaces the current adapter with one over searchResults; a null response shows the no-data
     * message instead and leaves the previous list visible.
     */
    public final void showSearchResults(ArrayList<Sale> response) {
        if (response != null) {
            searchResults.clear();
            searchResults.addAll(response);

            orderAdapter = new SaleHistoryAdapter(activity, searchResults, new HistoryOrderCallback(this, 5));
            recyclerView.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
            orderAdapter.notifyDataSetChanged();

            setListVisible(true);
        } else {
            showError(App.getInstance().getStringRes(R.string.not_data));
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Compares this fragment's shift with the shift manager's current shift in the PDA/EDC check;
     * ShiftPrintRunnable carries the report onward.
     */
    public final void navigateToPayment(ShiftReport report) {
        // check_pdaStore
        ShiftPdaEdcHelper.checkPdaEdcWarning(
                activity,
                shift,
                App.getInstance().getShiftManager().getShift(),
                new ShiftPrintRunnable(
                        this,
                        report,
                        1
                )
        );
    }

    /**
     * Opens the cash count dialog with an expected cash-out total that depends on the user's
     * rights.
     */
    public final void showCountMoneyDialog(ShiftReport report) {
        StoreConfig config = PosHelper.storeConfig();
        UserSession userRole = App.getInstance().getLocalDataStore();

        // The total stays 0 without SHIFT.DETAIL, and also for a non-manager when shift totals are
        // disabled. Example: a user with SHIFT.DETAIL but no manager permission, in a store that
        // hides totals, sees 0.
        double totalCashout = 0;
        if (userRole.hasPermission("SHIFT.DETAIL")) {
            if (userRole.hasPermission("MANAGER_PERMISSION")) {
                totalCashout = report.getTotalCashOutAmount();
            } else {
                if (!config.isDisableShiftTotalAmount()) {
                    totalCashout = report.getTotalCashOutAmount();
                }
            }
        }

        // The counts entered come back through HistoryDetailDataCallback, which keeps the report
        // for the next step.
        DialogInPutCountMoneyFragment dialog = DialogInPutCountMoneyFragment.newInstance(totalCashout, new HistoryDetailDataCallback(this, report));
        dialog.show(activity.getSupportFragmentManager(), tag);
    }
}
