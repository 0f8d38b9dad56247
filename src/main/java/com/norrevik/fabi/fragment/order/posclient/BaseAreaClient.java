/*
 * Loads dining areas from the local database, puts a bill pseudo-area first, and fetches either
 * that area's tables or the open bills from a LAN server through Retrofit. Tapping a table calls
 * fetchTableOrders, and onBillsLoaded then opens a new order, locks the only sale, or shows a menu
 * of sales. requestOpenTable and forceOpenTable lock an order on the server, and the success
 * handlers open the order screen. Successful loads queue a refresh on the shared handler 60
 * seconds later, and failures show the error text and retry sooner. onCreate must run before any
 * load because it sets the DAOs and settings, and onDestroy removes every queued runnable.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import channel.AgData;
import channel.ChannelConfig;
import app.config.PosSettings;
import listener.BillActionListener;
import app.net.response.DmSaleResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PagedSaleResponse;
import app.net.response.DmRevisionListResponse;
import app.account.UserSession;

import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSaleDetailFragment;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.eventbus.ObjectMessageEvent;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base screen that shows areas, bills and tables, with shared logic for loading them
 * and opening orders.
 */
public class BaseAreaClient extends BaseFragment {
    public static final int VIEW_TYPE_AREA = 0;
    public static final int VIEW_TYPE_TABLE = 1;
    public static final int VIEW_TYPE_BILL = 2;
    public static final int VIEW_TYPE_HEADER = 3;
    /**
     * 60 seconds; the success listeners below post their refreshes with a literal 60000L of the
     * same value.
     */
    protected static final long REFRESH_INTERVAL_MS = 60000;

    protected RecyclerView areaRecycler;
    protected TextView errorText;
    protected ProgressBar progressBar;
    protected View contentView, emptyView;
    protected boolean isRefreshing;
    protected AreaItemAdapter areaAdapter;
    protected BillAdapter billAdapter;
    /**
     * When true and a table has exactly one open sale, onBillsLoaded locks that sale directly
     * instead of showing the choice menu.
     */
    protected boolean autoSelectSingle;
    protected PosSettings posConfig;
    protected AreaDao areaDatabase;
    protected TableDao settingDatabase;
    protected SaleDataSource billDatabase;
    protected ArrayList<Floor> areas = new ArrayList<>();
    protected ArrayList<DiningTable> tables = new ArrayList<>();
    protected ArrayList<Sale> bills = new ArrayList<>();
    protected int spanCount = 5;
    /**
     * Current area; loadAreas defaults it to the first entry, the bill pseudo-area, and the id
     * "TYPE_BILL" switches refreshes from tables to bills.
     */
    protected Floor selectedArea;
    /**
     * Set before a lock or replace request and cleared by the error and lock-response handlers;
     * requestOpenTable returns early while it is set, so a second tap sends no second lock
     * request.
     */
    private boolean isRequesting;
    /**
     * Time of the last accepted ACTION_REFRESH_AREA event, used to drop events that arrive within
     * 500 ms of it.
     */
    long lastRefreshTime;
    /**
     * Posted 60 s after each successful table load, and also run directly by
     * onEventBroadStabeTable.
     */
    protected Runnable refreshTablesTask = new Runnable() {
        @Override
        public void run() {
            if (selectedArea != null) {
                loadTablesForArea(selectedArea.getAreaId());
            }
        }
    };
    /**
     * Reloads bills only while the bill pseudo-area is selected, so a late run after switching to
     * a table area does nothing.
     */
    protected Runnable refreshBillsTask = new Runnable() {
        @Override
        public void run() {
            if (selectedArea != null && selectedArea.getAreaId().equals("TYPE_BILL")) {
                loadBills();
            }
        }
    };
    /**
     * Posted by BillsDataResponse 60 s after a load and by scheduleBillsRetry 1.5 s after a
     * failure.
     */
    private Runnable billsReloadTask = new Runnable() {
        @Override
        public void run() {
            if (selectedArea != null && selectedArea.getAreaId().equals("TYPE_BILL")) {
                loadBills();
            }
        }
    };
    /**
     * Posted by scheduleAreaRetry 5 s after a failed table load.
     */
    private Runnable areaReloadTask = new Runnable() {
        @Override
        public void run() {
            if (selectedArea != null) {
                loadTablesForArea(selectedArea.getAreaId());
            }
        }
    };

    /**
     * Keeps the tables of the selected area, limited to the tables the user may access.
     */
    public void filterTablesByArea(ArrayList<DiningTable> allTables) {
        // With no selected area the method returns and the tables list is left unchanged.
        if (selectedArea != null) {
            tables.clear();
            UserSession userSession = App.getInstance().getLocalDataStore();
            Map<String, ArrayList<String>> permissions = userSession.getPermissions();
            // The map is keyed by area id with lists of table ids; an empty map means no
            // restriction, so the else branch keeps every table of the area.
            if (!permissions.isEmpty()) {
                ArrayList<String> floorIds = permissions.get(selectedArea.getAreaId());
                for (DiningTable t : allTables) {
                    if (t.getAreaId().equals(selectedArea.getAreaId())) {
                        String tableId = t.getTableId();
                        // An empty id list for the area allows all of its tables; otherwise the
                        // table id must be listed. Example: map {"A1": ["T1","T2"]}, area A1,
                        // tables T1 and T3 leaves only T1.
                        if (floorIds.size() == 0 || floorIds.indexOf(tableId) != -1) {
                            tables.add(t);
                        }
                    }
                }
            } else {
                for (DiningTable t : allTables) {
                    if (t.getAreaId().equals(selectedArea.getAreaId())) {
                        tables.add(t);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; onEventRefreshArea calls it after reloading areas while the bill
     * pseudo-area is selected.
     */
    public void onAreaSelected() {
    }

    /**
     * Hook called after each successful table load, once tables holds the filtered list.
     */
    public void onSetupDone() {
    }

    public final void loadAreas() {
        areas.clear();
        ArrayList<Floor> areasTemp = areaDatabase.loadActiveAreas();
        // The pseudo-area uses "TYPE_BILL" as both ids, so loadTablesForArea skips it and the
        // refresh tasks load bills for it.
        Floor billFloor = new Floor();
        billFloor.setId("TYPE_BILL");
        billFloor.setAreaId("TYPE_BILL");
        billFloor.setAreaName(App.getInstance().getStringRes(R.string.bill));
        areas.add(billFloor);
        Map<String, ArrayList<String>> permissions = App.getInstance().getLocalDataStore().getPermissions();
        // With no permissions every active area is shown; otherwise an area needs only a key in
        // the map, even with an empty list. Example: map {"A2": []} and active areas A1, A2 give
        // [bill, A2].
        if (permissions.size() == 0) {
            areas.addAll(areasTemp);
        } else {
            for (Floor area : areasTemp) {
                ArrayList<String> floorIds = permissions.get(area.getAreaId());
                if (floorIds != null) {
                    areas.add(area);
                }
            }
        }
        areaAdapter.notifyDataSetChanged();
        // The list always holds at least the bill pseudo-area here, so the first load selects it;
        // an existing selection is kept as is.
        if (areas.size() > 0 && selectedArea == null) {
            selectedArea = areas.get(0);
        }
        if (selectedArea != null) {
            areaAdapter.selectedArea = selectedArea;
        }
    }

    public final void loadTablesForArea(String areaId) {
        // The bill pseudo-area has no tables on the server; its content comes from loadBills.
        if ("TYPE_BILL".equals(areaId)) {
            return;
        }
        PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        // Hides any old error and shows progress; GetTablesResponse and scheduleAreaRetry both
        // hide the progress bar again through showError.
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        apiRequest.enqueue(lanApi.getTables(areaId), new GetTablesResponse(this), new LoadTablesError(this));
    }

    /**
     * Fetches the table's sales; LoadSalesResponse passes them to onBillsLoaded, and SalesError
     * goes to onNetworkError, and both dismiss the progress dialog.
     */
    public final void fetchTableOrders(DiningTable table) {
        PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        showProgress(activity);
        apiRequest.enqueue(lanApi.getSales(table.getTableId()), new LoadSalesResponse(this, table), new SalesError(this));
    }

    /**
     * Builds a new sale for the table; tables whose source id names an active channel get channel
     * data first, and all others open a plain order.
     */
    public final void openTableOrder(DiningTable table) {
        Sale newSale = SalePosUtil.createSaleFromTable(table);
        if (!TextUtils.isEmpty(table.getSourceId())) {
            AgData agData = App.getInstance().getPosStore().getTax(table.getSourceId());
            if (agData != null && agData.isActive()) {
                ChannelConfig channelConfig = agData.getConfig();

                // Channels that require payment first show AreaClientInputDialog instead of
                // opening the order right away.
                if (channelConfig.requiresPayment()) {
                    new AreaClientInputDialog(this, activity, agData, newSale, table).show();
                    return;
                }
                // The empty ui string keeps the transaction id out of the order title.
                fillOrderFromChannel(agData, "", newSale, table);
                return;
            }
            openOrderScreen(newSale, null, table);
            return;
        }
        openOrderScreen(newSale, null, table);
    }

    public final void fillOrderFromChannel(AgData agData, String ui, Sale newSale, DiningTable table) {
        newSale.setSourceDeli(agData.getVoucherTime());
        newSale.setExtraDataNote(ui);
        newSale.markPaid();
        ChannelConfig ch = agData.getConfig();
        newSale.setOrderType(ch.getClassify());

        // Partner marketing is applied only when all three channel checks pass.
        if (ch.isMarketingEnabled() && ch.isMarketingActive() && ch.isMarketingValid()) {

            // For the amount type the rate field is zeroed and the value goes into the amount
            // field. Example: value 20000 gives marketing 0.0 and amount 20000; any other type
            // puts the value in the marketing field.
            if (Promotion.AMOUNT_TYPE.equals(ch.marketingType)) {
                newSale.setPartnerMarketing(0.0);
                newSale.setPartnerMarketingAmount(ch.marketingValue);
            } else {
                newSale.setPartnerMarketing(ch.marketingValue);
            }

            newSale.setExtraDataTag(ch.getExtraDataTag());
        }

        // The resource text has "#name" replaced by the channel name.
        String orderTitle = activity.getString(R.string.ban_hang_theo_kenh).replace("#name", agData.getName());

        // Example: channel text "Sale via X", ui "abc", tran id 77, table "T5" gives "Sale via X
        // (77), T5"; with an empty ui it is "Sale via X, T5".
        if (!TextUtils.isEmpty(ui)) {
            orderTitle += " (" + newSale.getTranId() + ")";
        }

        orderTitle += ", " + table.getDisplayName();

        newSale.setTableName(orderTitle);
        double commission = agData.getCommission();
        newSale.setCommission(commission);
        double agDiscount = agData.getDiscountRate();
        newSale.setDiscountExtra(agDiscount);

        // Only channels flagged as postpaid get this payment status; others keep whatever the sale
        // had.
        if (agData.isPostpaidRequired()) {
            newSale.setSourcePaymentStatus("POSTPAID_PAYMENT_REQUIRED");
        }
        openOrderScreen(newSale, null, table);
    }

    /**
     * Shows a two-entry menu for a bill; positions 0 and 1 tell BillActionListener, created with
     * code 14, which entry was picked.
     */
    public final void showBillActions(final Sale bill) {
        DialogContextFragment contextMenu = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();
        ListItem viewItem = new ListItem();
        viewItem.setTitle(App.getInstance().getStringRes(R.string.view_bill));
        viewItem.setPosition(0);
        items.add(viewItem);
        ListItem goItem = new ListItem();
        goItem.setTitle(App.getInstance().getStringRes(R.string.go_table));
        goItem.setPosition(1);
        items.add(goItem);
        // Default entries are disabled and the list is cleared so only these two entries appear.
        contextMenu.disableDefaultItems();
        contextMenu.getItems().clear();
        contextMenu.getItems().addAll(items);
        contextMenu.setTitle(bill.getTableNameOrEmpty());
        contextMenu.setListener(new BillActionListener(14, this, bill));
        contextMenu.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Builds a minimal table from the bill's table and area ids, which is enough for the lock
     * request, and locks that bill's transaction.
     */
    public final void openBillTable(Sale bill) {
        DiningTable table = new DiningTable();
        table.setTableId(bill.getTableId());
        table.setAreaId(bill.getAreaId());
        requestOpenTable(table, bill.getTranId());
    }

    public final void requestOpenTable(final DiningTable table, final String sale_id) {
        // Drops the call while an earlier lock request is still pending.
        if (isRequesting) return;
        PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        PdaOrder pdaOrder = new PdaOrder();
        pdaOrder.setTableId(table.getTableId());
        pdaOrder.setAreaId(table.getAreaId());
        pdaOrder.setTranId(sale_id);
        pdaOrder.setSource(PdaOrder.TYPE_PDA);
        isRequesting = true;
        showProgress(activity);
        // TableOrderDispatcher, created with code 9, receives the lock result; MergeTablesError
        // clears isRequesting and shows the server message.
        apiRequest.enqueue(lanApi.lockOrder(pdaOrder),
                new TableOrderDispatcher(this, table, sale_id, 9), new MergeTablesError(this));
    }

    /**
     * Same order as requestOpenTable but sent through replaceOrder and without the isRequesting
     * check; OpenTableResponse opens the order only when the server reports success.
     */
    public final void forceOpenTable(DiningTable table, String sale_id) {
        PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        PdaOrder pdaOrder = new PdaOrder();
        pdaOrder.setTableId(table.getTableId());
        pdaOrder.setAreaId(table.getAreaId());
        pdaOrder.setTranId(sale_id);
        pdaOrder.setSource(PdaOrder.TYPE_PDA);
        isRequesting = true;
        showProgress(activity);
        apiRequest.enqueue(lanApi.replaceOrder(pdaOrder), new OpenTableResponse(this, table), new MergeTablesError(this));
    }

    /**
     * Requests sales with an empty table id; BillsDataResponse fills the bill list and
     * BillsDataError schedules a retry.
     */
    public final void loadBills() {
        PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        apiRequest.enqueue(lanApi.getSales(""), new BillsDataResponse(this), new BillsDataError(this));
    }

    public final void openOrderScreen(Sale sale, @Nullable PdaOrder order, DiningTable table) {
        // The revision comes from the locked server order when there is one; a new sale starts at
        // revision 0.
        if (order != null) {
            sale.setRevLocal(order.getRevision());
        } else {
            sale.setRevLocal(0);
        }
        // The table and area ids are copied onto the sale so the order screen knows its table.
        sale.setTableId(table.getTableId());
        sale.setAreaId(table.getAreaId());
        // The phone layout setting picks which order screen is started.
        if (posConfig.isEnableUiPhone()) {
            OrderActivity.startOrderScreen(activity, sale);
        } else {
            OrderActivity.startClientOrder(activity, sale);
        }
    }

    /**
     * Sets the DAOs and settings and registers for EventBus events; loads depend on these, so they
     * must not run before this.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaDatabase = AreaDao.getInstance(App.getInstance());
        billDatabase = SaleDataSource.getInstance(App.getInstance());
        settingDatabase = TableDao.getInstance(App.getInstance());
        EventBusUtils.registerSubscriber(this);
        posConfig = App.getInstance().getPosConfig().getSettings();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing all four runnables keeps a queued reload from running against a destroyed
        // fragment.
        handler.removeCallbacks(refreshBillsTask);
        handler.removeCallbacks(refreshTablesTask);
        handler.removeCallbacks(billsReloadTask);
        handler.removeCallbacks(areaReloadTask);
        // Unregistering is wrapped so that an exception from it is only logged and cleanup goes
        // on.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.getInstance().getLocalServerApi().clearAll();
    }

    /**
     * Any ObjectMessageEvent reloads the current view; selectedArea must already be set by
     * loadAreas because it is dereferenced here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBroadStabeTable(ObjectMessageEvent busEvent) {
        if ("TYPE_BILL".equals(selectedArea.getAreaId())) {
            loadBills();
        } else {
            refreshTablesTask.run();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArea(ActionDataLocationEvent event) {
        if ("ACTION_REFRESH_AREA".equals(event.getAction())) {
            // 500 ms debounce. Example: events at 1000 ms and 1300 ms accept only the first; one
            // at 1600 ms is accepted.
            if (System.currentTimeMillis() - lastRefreshTime >= 500) {
                lastRefreshTime = System.currentTimeMillis();
                loadAreas();
                if (selectedArea != null && selectedArea.getAreaId() == "TYPE_BILL") {
                    onAreaSelected();
                }
            }
        }
    }

    /**
     * The static listener classes hold only the fragment reference and hand off to the static
     * handlers below.
     */
    private static class BillsDataError implements ErrorListener {
        final BaseAreaClient targetFragment;

        BillsDataError(BaseAreaClient targetFragment) {
            this.targetFragment = targetFragment;
        }

        public void onError(ApiException error) {
            BaseAreaClient.scheduleBillsRetry(this.targetFragment);
        }
    }

    private static class BillsDataResponse implements SuccessListener<PagedSaleResponse> {
        final BaseAreaClient owner;

        BillsDataResponse(BaseAreaClient owner) {
            this.owner = owner;
        }

        public void onResponse(PagedSaleResponse response) {
            // Clearing and refilling keeps the same list object that the adapter is notified
            // about.
            owner.bills.clear();
            owner.bills.addAll(response.getData());
            owner.showError(false);
            owner.billAdapter.notifyDataSetChanged();
            // Removing before posting keeps at most one pending reload of the bills.
            owner.handler.removeCallbacks(owner.billsReloadTask);
            owner.handler.postDelayed(owner.billsReloadTask, 60000L);
        }
    }

    private static class GetTablesResponse implements SuccessListener<DmRevisionListResponse> {
        final BaseAreaClient owner;

        GetTablesResponse(BaseAreaClient owner) {
            this.owner = owner;
        }

        public void onResponse(DmRevisionListResponse response) {
            owner.tables.clear();
            // filterTablesByArea rebuilds tables from the full server list.
            owner.filterTablesByArea(response.getData());
            owner.showError(false);
            owner.handler.removeCallbacks(owner.refreshTablesTask);
            owner.handler.postDelayed(owner.refreshTablesTask, 60000L);
            // Runs only after the list is filtered, so subclasses see the final tables.
            owner.onSetupDone();
        }
    }

    private static class LoadSalesResponse implements SuccessListener<PagedSaleResponse> {
        final DiningTable table;
        final BaseAreaClient targetFragment;

        LoadSalesResponse(BaseAreaClient targetFragment, DiningTable table) {
            this.targetFragment = targetFragment;
            this.table = table;
        }

        public void onResponse(PagedSaleResponse response) {
            BaseAreaClient.onBillsLoaded(this.targetFragment, this.table, response);
        }
    }

    /**
     * Used only by forceOpenTable.
     */
    private static class OpenTableResponse implements SuccessListener<LockSaleResponse> {
        final DiningTable table;
        final BaseAreaClient targetFragment;

        OpenTableResponse(BaseAreaClient targetFragment, DiningTable table) {
            this.targetFragment = targetFragment;
            this.table = table;
        }

        public void onResponse(LockSaleResponse lockResponse) {
            BaseAreaClient.onSelectTableSuccess(this.targetFragment, this.table, lockResponse);
        }
    }

    private static class LoadTablesError implements ErrorListener {
        final BaseAreaClient owner;

        LoadTablesError(BaseAreaClient owner) {
            this.owner = owner;
        }

        public void onError(ApiException error) {
            BaseAreaClient.scheduleAreaRetry(this.owner, error);
        }
    }

    /**
     * Shared by requestOpenTable and forceOpenTable.
     */
    private static class MergeTablesError implements ErrorListener {
        final BaseAreaClient owner;

        MergeTablesError(BaseAreaClient owner) {
            this.owner = owner;
        }

        public void onError(ApiException error) {
            BaseAreaClient.onRequestError(this.owner, error);
        }
    }

    /**
     * Used by fetchTableOrders.
     */
    private static class SalesError implements ErrorListener {
        final BaseAreaClient targetFragment;

        SalesError(BaseAreaClient targetFragment) {
            this.targetFragment = targetFragment;
        }

        public void onError(ApiException error) {
            BaseAreaClient.onNetworkError(this.targetFragment, error);
        }
    }

    /**
     * Three cases: no sales opens a new order, one sale with autoSelectSingle locks it, and
     * anything else shows a menu of sales plus an add entry.
     */
    public static void onBillsLoaded(BaseAreaClient targetFragment, DiningTable table, PagedSaleResponse response) {
        if (response.getData().isEmpty()) {
            targetFragment.openTableOrder(table);
        } else {
            ArrayList<Sale> sales = response.getData();
            // Example: one sale and autoSelectSingle true locks that sale; with two sales, or with
            // the flag false, the menu is shown.
            if (sales.size() == 1 && targetFragment.autoSelectSingle) {
                targetFragment.requestOpenTable(table, sales.get(0).getTranId());
            } else {
                DialogContextFragment contextMenu = new DialogContextFragment();
                ArrayList<ListItem> items = new ArrayList<>();

                for (Sale sale : sales) {
                    ListItem viewItem = new ListItem();
                    String contextBill = App.getInstance().getStringRes(R.string.context_bill);
                    // The order number is shown when present, otherwise the transaction number,
                    // followed by the formatted total.
                    String secondaryText =
                            TextUtils.isEmpty(sale.getOrderNo())
                                    ? contextBill + sale.getTranNo() + " -  " + CurrencyFormat.formatWithCurrency(sale.getTotalAmount())
                                    : contextBill + sale.getOrderNo() + " -  " + CurrencyFormat.formatWithCurrency(sale.getTotalAmount());
                    viewItem.setTitle(secondaryText);
                    // Every sale entry has position 1 and carries its sale as the tag; the add
                    // entry has position 0 and is appended last.
                    viewItem.setPosition(1);
                    viewItem.setTag(sale);
                    items.add(viewItem);
                }

                ListItem addItem = new ListItem();
                addItem.setTitle(targetFragment.getString(R.string.add));
                addItem.setPosition(0);
                items.add(addItem);

                contextMenu.getItems().clear();
                contextMenu.getItems().addAll(items);
                contextMenu.setTitle(table.getTableName());
                // TableOrderDispatcher with code 8 handles the choice, given the same items list.
                contextMenu.setListener(new TableOrderDispatcher(targetFragment, table, items, 8));
                contextMenu.show(targetFragment.activity.getSupportFragmentManager(), targetFragment.tag);
            }
        }

        // Progress is dismissed in every branch.
        targetFragment.dismissProgress();
    }

    /**
     * Clears the bills, shows the error text and retries 1.5 s later, replacing any pending
     * reload.
     */
    public static void scheduleBillsRetry(BaseAreaClient targetFragment) {
        targetFragment.bills.clear();
        targetFragment.billAdapter.notifyDataSetChanged();
        targetFragment.showError(true);
        targetFragment.handler.removeCallbacks(targetFragment.billsReloadTask);
        targetFragment.handler.postDelayed(targetFragment.billsReloadTask, 1500);
    }

    public static void onRequestError(BaseAreaClient targetFragment, ApiException ex) {
        targetFragment.dismissProgress();
        // Clearing the flag lets the user try the lock again.
        targetFragment.isRequesting = false;

        ToastUtil.showToastText(ex.getErrorMessage());
    }

    /**
     * On success opens the order screen; otherwise builds a message naming the device user that
     * holds the order and shows AreaClientConfirmDialog with the same sale id and table.
     */
    public static void onSelectTableResponse(BaseAreaClient target, DiningTable table, String sale_id, LockSaleResponse lockResponse) {
        target.isRequesting = false;
        target.dismissProgress();

        PdaSaleResponse pdaSaleResponse = lockResponse.getData();
        if (pdaSaleResponse.isSuccess()) {
            target.openOrderScreen(pdaSaleResponse.getSale(), pdaSaleResponse.getOrder(), table);
        } else {
            PdaOrder pdaOrder = lockResponse.getData().getOrder();
            DeviceUser deviceUser = pdaOrder.toUserClient();
            String content = App.getInstance().getStringRes(R.string.message_table);
            // "#name" in the resource text is replaced by the display name of the holding user.
            content = content.replace("#name", deviceUser.getDisplayName());

            new AreaClientConfirmDialog(target, target.activity, content, sale_id, table).show();
        }
    }

    /**
     * A response without a sale shows the network error toast; otherwise the sale detail dialog
     * opens, and progress is dismissed in both cases.
     */
    public static void onSaleDetailLoaded(BaseAreaClient target, DmSaleResponse res) {
        Sale sale = res.getData();
        if (sale == null) {
            ToastUtil.showToastResId(R.string.error_network);
        } else {
            DialogSaleDetailFragment.newInstance(sale, new MultiCallbackHandler(7)).show(target.activity.getSupportFragmentManager(), target.tag);
        }
        target.dismissProgress();
    }

    /**
     * The toast joins the network error text, the server message, the device's local IP addresses
     * and the configured server IP, so a LAN connection problem can be seen on screen.
     */
    public static void onNetworkError(BaseAreaClient targetFragment, ApiException error) {
        targetFragment.dismissProgress();
        targetFragment.isRequesting = false;
        String message = error.getMessage();
        String errorText = targetFragment.activity.getString(R.string.error_network);
        PosSettings config = PosHelper.settings();
        errorText += " ";
        ToastUtil.showToastText(
                errorText
                        + error.getErrorMessage()
                        + "\nmyIp: "
                        + NetworkUtil.getLocalIpAddresses()
                        + " - Pos Server   ("
                        + config.getServerIp()
                        + ")");
    }

    /**
     * Shows the server message, marks the error and retries the table load 5 s later, then shows a
     * second toast with the local IPs and the configured server IP.
     */
    public static void scheduleAreaRetry(BaseAreaClient targetFragment, ApiException error) {
        ToastUtil.showToastText(error.getErrorMessage());
        targetFragment.showError(true);
        targetFragment.handler.removeCallbacks(targetFragment.areaReloadTask);
        targetFragment.handler.postDelayed(targetFragment.areaReloadTask, 5000);
        PosSettings config = App.getInstance().getPosConfig().getSettings();
        ToastUtil.showToastText(
                error.getErrorMessage()
                        + "\nmyIp: "
                        + NetworkUtil.getLocalIpAddresses()
                        + " - Pos Server  ("
                        + config.getServerIp()
                        + ")");
        String message = error.getMessage();

    }

    /**
     * Unlike onSelectTableResponse, a failed lock here only clears the request state and shows no
     * dialog.
     */
    public static void onSelectTableSuccess(
            BaseAreaClient target, DiningTable table, LockSaleResponse lockResponse) {
        target.isRequesting = false;
        target.dismissProgress();

        PdaSaleResponse pdaSaleResponse = lockResponse.getData();
        if (pdaSaleResponse.isSuccess()) {
            target.openOrderScreen(pdaSaleResponse.getSale(), pdaSaleResponse.getOrder(), table);
        }
    }

    /**
     * The progress bar is hidden in both cases; only the error text's visibility depends on the
     * flag.
     */
    public final void showError(boolean isError) {
        if (isError) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_network);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }

}
