/*
 * Lists dining areas, tables and open bills fetched from the POS server, and locks a bill on the
 * server before opening the order screen for it. rebuildAreaList puts a synthetic "TYPE_BILL"
 * entry first and picks selectedArea, which decides whether a reload fetches one area's bills or
 * defers to onBillAreaSelected. reloadTablesForArea fills tableList and tableMap from the local
 * database, and assignBillsToTables then marks those table objects with server bills. Server
 * responses arrive through listener objects, and static handlers that take the fragment as their
 * first argument apply the results. Refreshes are posted on the fragment's handler: every 180000
 * ms after fetchTables, and a 5000 ms retry after a failed load.
 */
package com.norrevik.fabi.fragment.order.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import listener.BillActionListener;
import channel.ChannelConfig;
import channel.AgData;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmSaleResponse;
import app.net.response.LockSaleResponse;
import app.ui.adapter.AreaItemAdapter;
import app.ui.adapter.BillAdapter;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment that lists areas, tables and bills loaded from the POS server
 * and locks a table order before opening the order screen.
 */
public class BaseAreaNetClient extends BaseFragment {
    /**
     * fetchTables schedules the periodic refresh at three times this value, so 3 × 60000 = 180000
     * ms.
     */
    protected static final long REFRESH_DELAY_MS = 60000L;
    public static final int TYPE_BILL_INDEX = 0;
    public static final int TYPE_TABLE_INDEX = 1;
    protected AreaDao database;
    protected TableDao tableDao;
    protected SaleDataSource billDao;
    /**
     * After rebuildAreaList, index 0 always holds the synthetic bill entry, followed by the
     * permitted areas.
     */
    protected ArrayList<Floor> areaList = new ArrayList<>();
    /**
     * Kept in step with tableMap by reloadTablesForArea; both hold the same table objects, so
     * marks set through the map appear in this list.
     */
    protected ArrayList<DiningTable> tableList = new ArrayList<>();
    /**
     * Cleared and refilled in place rather than replaced, so billAdapter must be notified after
     * every change.
     */
    protected ArrayList<Sale> billList = new ArrayList<>();
    /**
     * Null until rebuildAreaList picks the first entry; an area id of "TYPE_BILL" means the bill
     * list is showing rather than a table area.
     */
    protected Floor selectedArea;
    protected RecyclerView recyclerView;
    protected View contentView;
    protected View billEmptyView;
    protected TextView titleText;
    protected ProgressBar progressBar;
    protected TextView errorText;
    protected boolean loaded;
    // continue current order when have bill selected
    protected boolean quickAddEnabled;
    /** Set while a table tap is handled; a delayed task clears it, so repeated taps are ignored. */
    protected boolean busy;
    /**
     * Set when a lock request is sent, and cleared by both handleOpenTableResult and
     * onRequestError.
     */
    private boolean requestInFlight;
    protected AreaItemAdapter areaAdapter;
    protected PosSettings shopSession;
    protected BillAdapter billAdapter;
    protected int maxDisplayItems = 5;
    /**
     * fetchTables removes this task and posts it again, so at most one copy is pending at a time.
     */
    protected Runnable periodicRefreshTask = new ClientNetTask(this, 0);
    private Map<String, DiningTable> tableMap = new HashMap<>();

    protected Runnable pendingUpdateTask = new ClientNetTask(this, 1);

    /**
     * Empty hook that subclasses may override.
     */
    public void onDataRefreshed() {

    }

    //reload lại bill theo khu vực
    private Runnable billRefreshTask = new Runnable() {
        @Override
        public void run() {

            // Refreshes only while the bill entry is selected; bills for table areas are refreshed
            // by areaRefreshTask instead.
            if (selectedArea != null && selectedArea.getAreaId().equals("TYPE_BILL")) {
                fetchTables();
            }
        }
    };
    ///reload lại khu vực ở bên trái
    private Runnable areaRefreshTask = new Runnable() {
        @Override
        public void run() {
            // When the bill entry is selected this is a no-op, because fetchAreaBills returns
            // early for "TYPE_BILL".
            if (selectedArea != null) {
                fetchAreaBills(selectedArea.getAreaId());
            }
        }
    };

    /**
     * Hook that subclasses override; reloadCurrentArea calls it when the bill entry is selected.
     */
    public void onBillAreaSelected() {
    }

    /**
     * Does nothing until rebuildAreaList has set selectedArea; a table area reloads its bills from
     * the server, and the bill entry defers to onBillAreaSelected.
     */
    public final void reloadCurrentArea() {
        if (selectedArea == null) {
            return;
        }
        if (selectedArea.getAreaId() != "TYPE_BILL") {
            fetchAreaBills(selectedArea.getAreaId());
        } else {
            onBillAreaSelected();
        }
    }

    /**
     * A null argument stands for a failed load: the list empties and the network error shows.
     * Otherwise bills are filtered by the user's permission map of area id to allowed table ids.
     */
    public final void updateBillList(ArrayList<Sale> sales) {
        if (sales == null) {
            billList.clear();
            billAdapter.notifyDataSetChanged();
            showEmptyState(true);
            return;
        }
        billList.clear();
        UserSession userSession = App.getInstance().getLocalDataStore();
        // With a non-empty permission map, a bill is kept only if its area has an entry and that
        // entry is empty or contains the bill's table id. Bills from areas with no entry are
        // dropped. With {A1: [], A2: [T5]}, every A1 bill and only A2/T5 are kept.
        if (userSession.getPermissions().size() > 0) {
            for (Sale sale : sales) {
                String areaId = sale.getAreaId();
                String companyId = sale.getTableId();
                ArrayList<String> tableFilter = (ArrayList<String>) userSession.getPermissions().get(areaId);
                if (tableFilter == null) {

                } else if (tableFilter.size() == 0) {
                    billList.add(sale);
                } else if (tableFilter.indexOf(companyId) != -1) {
                    billList.add(sale);
                } else {

                }
            }
        } else {
            // An empty permission map means no restriction, so every bill is kept.
            billList.addAll(sales);
        }

        // selectedArea must be set before a non-null list arrives; the empty view is toggled only
        // for the bill entry.
        if (selectedArea.getAreaId().equals("TYPE_BILL")) {
            int visibility = billList.size() > 0 ? View.GONE : View.VISIBLE;
            billEmptyView.setVisibility(visibility);
        }

        billAdapter.notifyDataSetChanged();
        // Hides both the spinner and any earlier error text.
        showEmptyState(false);
    }

    /**
     * Asks the server for the bills of one area with an empty table id. The spinner is shown and
     * old error text hidden before the request goes out. Success goes to a listener keyed by the
     * area id, and failure goes to listener code 0.
     */
    public final void fetchAreaBills(String areaId) {
        if ("TYPE_BILL".equals(areaId)) {
            return;
        }
        PdaOrderApi2 apiService = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo config = App.getInstance().getPosConfig();
        ApiRequest apiRequest = new ApiRequest();
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        apiRequest.enqueue2(apiService.getSalesByArea(config.getCompanyUid(), config.getBrandUid(), config.getStoreUid(), areaId, ""),
                new KeyedResponseListener(this, areaId),
                new ClientNetResponseListener(this, 0));
    }

    /**
     * Builds a placeholder table holding only the sale's area and table ids, then locks the sale
     * through the normal lock request.
     */
    public final void openBillAtNewTable(Sale sale) {
        DiningTable table = new DiningTable();
        table.setAreaId(sale.getAreaId());
        table.setTableId(sale.getTableId());
        submitBillToTable(sale, table);
    }

    /**
     * Rebuilds the table list and map from the local database for one area. The tables are fresh
     * objects without earlier order marks, so assignBillsToTables must run again afterwards. If
     * two tables share an id, the later one wins in the map.
     */
    public static void reloadTablesForArea(BaseAreaNetClient client, String areaId) {
        TableDao tableDao = TableDao.getInstance(App.getInstance());
        client.tableList.clear();
        client.tableMap.clear();
        client.tableList.addAll(tableDao.getTablesByArea(areaId));
        for (DiningTable table : client.tableList) {
            client.tableMap.put(table.getTableId(), table);
        }
    }

    /**
     * The sales-channel path is taken only when the table has a source id and that channel is
     * found and active. Such a channel shows a confirm dialog if it requires payment, and
     * otherwise prepares the bill with an empty note. Every other table opens the order screen
     * directly with revision 0.
     */
    public final void onTableClicked(DiningTable table) {
        Sale sale = SalePosUtil.createSaleFromTable(table);
        if (!TextUtils.isEmpty(table.getSourceId())) {
            AgData source = App.getInstance().getPosStore().getTax(table.getSourceId());
            if (source != null && source.isActive()) {
                if (source.getConfig().requiresPayment()) {
                    ConfirmSubmitDialog dialog = new ConfirmSubmitDialog(this, activity, source, sale, table);
                    dialog.show();
                } else {
                    prepareBillForChannel(source, "", sale, table);
                }
                return;
            }
        }
        openOrderScreen(sale, null, table);
    }

    /**
     * Copies the channel's settings onto a new sale and marks it paid before opening the order
     * screen.
     */
    public final void prepareBillForChannel(AgData channel, String note, Sale sale, DiningTable table) {
        sale.setSourceDeli(channel.getVoucherTime());
        sale.setExtraDataNote(note);
        sale.markPaid();
        ChannelConfig config = channel.getConfig();
        sale.setDeductTaxRate(config.getTaxRate());
        // Partner marketing applies only when it is enabled, active and valid. An amount type
        // stores the value as an amount with a rate of 0; any other type stores the value as a
        // rate.
        if (config.isMarketingEnabled() && config.isMarketingActive() && config.isMarketingValid()) {
            if (Promotion.AMOUNT_TYPE.equals(config.marketingType)) {
                sale.setPartnerMarketing(0.0);
                sale.setPartnerMarketingAmount(config.marketingValue);
            } else {
                sale.setPartnerMarketing(config.marketingValue);
            }
            sale.setExtraDataTag(config.getExtraDataTag());
        }
        String label = activity.getString(R.string.ban_hang_theo_kenh).replace("#name", channel.getName());
        // The name is built as label, then " (" + note + ")" only when a note is given, then
        // ", " + the table display name. With an empty note and table "T1" this gives "<label>,
        // T1".
        String newName = TextUtils.isEmpty(note) ? label : TextJoiner.join(label, " (").append(sale.getExtraData().getNote()).append(")").toString();
        sale.setTableName(TextJoiner.join(newName, ", ").append(table.getDisplayName()).toString());
        channel.getCommission();
        sale.setCommission(channel.getCommission());
        sale.setDiscountExtra(channel.getDiscountRate());
        // Postpaid channels flag the sale so payment is still required after ordering.
        if (channel.isPostpaidRequired())
            sale.setSourcePaymentStatus("POSTPAID_PAYMENT_REQUIRED");
        openOrderScreen(sale, null, table);
    }

    /**
     * Marks tables in tableMap with the bills in the list, so reloadTablesForArea must run first
     * for the same area. Bills whose table is not in the map are skipped, apart from their merge
     * marks.
     */
    public void assignBillsToTables(ArrayList<Sale> sales) {
        if (selectedArea == null) {
            return;
        }
        HashMap<String, Sale> saleMap = new HashMap<>();
        for (Sale sale : sales) {
            saleMap.put(sale.getTranId(), sale);
            // Merge ids are comma-separated and trimmed. A bill with "T2, T3" gives tables T2 and
            // T3 its tran id as their group.
            if (sale.hasMergeTable()) {
                String mergeTableIds = sale.getMergeTableId();
                String[] tableIds = mergeTableIds.split(",");
                for (String tableId : tableIds) {
                    DiningTable table = tableMap.get(tableId.trim());
                    if (table != null) {
                        table.setTranIdGroup(sale.getTranId());
                    }
                }
            }
            DiningTable table = tableMap.get(sale.getTableId());
            if (table == null) {
                continue;
            }
            // Each bill adds its tran id, so two bills on T1 give saleOnBoard 2. Amount,
            // item-not-done count and print state are overwritten per bill, so the last bill in
            // the list wins.
            table.getTranIds().add(sale.getTranId());
            table.setSaleOnBoard(table.getTranIds().size());
            table.setHaveOrder(true);
            table.setItemNotDone(sale.getItemNotDone());
            table.setTotalAmount(sale.getTotalAmount());
            if (sale.getExtraData() != null) {
                table.setPrintState(sale.getExtraData().getPrintPriceTemp(), sale.isPrinted());
            }
            SaleData saleActions = sale.getExtraData();
            // The print flag is set only when the bill has at least one check-list entry, and
            // cleared otherwise.
            if (saleActions != null && saleActions.getCheckListCount() > 0) {
                table.setPrint(true);
            } else {
                table.setPrint(false);
            }
        }
    }

    /**
     * true shows the network error text; both branches hide the spinner.
     */
    public final void showEmptyState(boolean show) {
        if (show) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_network);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the area list as the bill entry followed by active areas from the local database. A
     * non-empty permission map keeps only areas that have an entry. The first entry, the bill
     * entry, becomes selected only when nothing was selected before, and an existing selection is
     * kept.
     */
    public final void rebuildAreaList() {
        areaList.clear();
        ArrayList<Floor> floorList = database.loadActiveAreas();
        Floor billArea = new Floor();
        billArea.setId("TYPE_BILL");
        billArea.setAreaId("TYPE_BILL");
        billArea.setAreaName(App.getInstance().getStringRes(R.string.bill));
        areaList.add(billArea);
        UserSession userSession = App.getInstance().getLocalDataStore();
        Map<String, ArrayList<String>> filter = userSession.getPermissions();

        if (filter.size() == 0) {
            areaList.addAll(floorList);
        } else {
            for (Floor area : floorList) {
                if (filter.get(area.getAreaId()) != null) {
                    areaList.add(area);
                }
            }
        }

        areaAdapter.notifyDataSetChanged();
        if (areaList.size() > 0 && selectedArea == null) {
            selectedArea = areaList.get(0);
        }
        if (selectedArea != null) {
            areaAdapter.selectedArea = selectedArea;
        }
    }

    /**
     * A locked existing order carries its server revision into the sale; a new order starts at
     * revision 0. The area and table ids always come from the given table.
     */
    public final void openOrderScreen(Sale sale, PdaSaleResponse saleResponse, DiningTable table) {
        if (saleResponse != null) { // exist order
            sale.setRevLocal(saleResponse.getOrder().getRevision());
        } else {
            sale.setRevLocal(0L);
        }
        sale.setAreaId(table.getAreaId());
        sale.setTableId(table.getTableId());
        OrderActivity.startClientNetOrder(activity, sale);
    }

    /**
     * With quick add on and exactly one bill, that bill is locked at once and no dialog appears.
     */
    public final void showBillChooser(ArrayList<Sale> sales, DiningTable table) {
        if (sales.size() == 1 && quickAddEnabled) {
            submitBillToTable(sales.get(0), table);
            return;
        }
        DialogContextFragment dialog = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();
        for (Sale sale : sales) {
            ListItem item = new ListItem();
            String prefix = App.getInstance().getStringRes(R.string.context_bill);
            // The label uses the tran number, or the order number when the tran number is empty,
            // followed by the formatted total.
            String name = TextUtils.isEmpty(sale.getTranNo()) ?
                    TextJoiner.join(prefix).append(sale.getOrderNo()).append(" -  ").append(CurrencyFormat.formatWithCurrency(sale.getTotalAmount())).toString() :
                    TextJoiner.join(prefix).append(sale.getTranNo()).append(" -  ").append(CurrencyFormat.formatWithCurrency(sale.getTotalAmount())).toString();
            item.setTitle(name);
            // Position 1 marks a bill item carrying its sale as the tag; position 0 marks the
            // final "add" item.
            item.setPosition(1);
            item.setTag(sale);
            items.add(item);
        }
        ListItem item = new ListItem();
        item.setTitle(getString(R.string.add));
        item.setPosition(0);
        items.add(item);
        dialog.getItems().clear();
        dialog.getItems().addAll(items);
        dialog.setTitle(table.getTableName());
        dialog.setListener(new TableOrderDispatcher(this, table, items, 5));
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Asks the server to lock the bill's order for this table, with the PDA as the source. Success
     * goes to the table listener with code 1, and failure to listener code 5.
     */
    public final void submitBillToTable(Sale sale, DiningTable table) {
        PdaOrderApi2 apiService = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequest = new ApiRequest();
        PdaOrder posTable = new PdaOrder();
        posTable.setAreaId(table.getAreaId());
        posTable.setTableId(table.getTableId());
        posTable.setTranId(sale.getTranId());
        posTable.setSource(PdaOrder.TYPE_PDA);
        requestInFlight = true;
        apiRequest.enqueue2(apiService.lockOrders(posTable),
                new TableSaveResponseListener(this, table, 1),
                new ClientNetResponseListener(this, 5));
    }

    /**
     * Offers two actions for a bill, view bill (position 0) and go to table (position 1), handled
     * by action listener code 12.
     */
    public final void showBillActions(Sale sale) {
        DialogContextFragment dialog = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();

        ListItem item = new ListItem();
        item.setTitle(App.getInstance().getStringRes(R.string.view_bill));
        item.setPosition(0);
        items.add(item);

        ListItem item1 = new ListItem();
        item1.setTitle(App.getInstance().getStringRes(R.string.go_table));
        item1.setPosition(1);
        items.add(item1);

        dialog.disableDefaultItems();
        dialog.getItems().clear();
        dialog.getItems().addAll(items);
        dialog.setTitle(sale.getTableNameOrEmpty());
        dialog.setListener(new BillActionListener(12, this, sale));
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Fetches bills with empty area and table ids, then re-posts the periodic refresh. Removing
     * the task first keeps only one refresh pending, due 180000 ms later.
     */
    public final void fetchTables() {
        PdaOrderApi2 apiService = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo config = App.getInstance().getPosConfig();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(apiService.getSalesByArea(config.getCompanyUid(), config.getBrandUid(), config.getStoreUid(), "", ""),
                new ClientNetResponseListener(this, 3),
                new ClientNetResponseListener(this, 4));
        handler.removeCallbacks(periodicRefreshTask);
        handler.postDelayed(periodicRefreshTask, REFRESH_DELAY_MS * 3);
    }

    /**
     * Fetches the bills of a single table by its area and table ids.
     */
    public final void loadTableBill(DiningTable table) {
        PdaOrderApi2 apiService = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        apiRequest.enqueue2(apiService.getSalesByArea(config.getCompanyUid(), config.getBrandUid(), config.getStoreUid(), table.getAreaId(), table.getTableId()),
                new TableSaveResponseListener(this, table, 2),
                new MultiCallbackHandler(14));
    }

    /**
     * Takes the DAO singletons and registers for EventBus events, which stay registered until
     * onDestroy.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = AreaDao.getInstance(App.getInstance());
        billDao = SaleDataSource.getInstance(App.getInstance());
        tableDao = TableDao.getInstance(App.getInstance());
        EventBusUtils.registerSubscriber(this);
        shopSession = App.getInstance().getPosConfig().getSettings();
    }

    @Override
    public void onDestroy() {
        // Removes the posted tasks so none runs after the fragment is destroyed.
        super.onDestroy();
        handler.removeCallbacks(pendingUpdateTask);
        handler.removeCallbacks(periodicRefreshTask);
        handler.removeCallbacks(billRefreshTask);
        // Any exception while unregistering is printed and ignored so destruction still completes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because both actions touch the adapters and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        switch (event.getAction()) {
            case "ACTION_REFRESH_AREA":
                //cập nhật lại danh sách khu vực và tự động select danh sách khu vực đầu tiên
                rebuildAreaList();
                // Must follow rebuildAreaList, which may be what sets selectedArea.
                reloadCurrentArea();
                break;
            // A table broadcast refreshes both the full bill list and the bills of the selected
            // area.
            case "PDA_BROAD_TABLE":
                Objects.toString(event.getData());
                fetchTables();
                areaRefreshTask.run();
                break;
        }
    }

    /**
     * A response without a sale shows the network error; the progress indicator is dismissed in
     * either case.
     */
    public static void onSaleDetailResult(BaseAreaNetClient client, DmSaleResponse response) {
        Sale sale = response.getData();
        if (sale == null) {
            ToastUtil.showToastResId(R.string.error_network);
        } else {
            DialogSaleDetailFragment dialogSaleDetailFragment = DialogSaleDetailFragment.newInstance(sale, new MultiCallbackHandler(7));
            dialogSaleDetailFragment.show(client.activity.getSupportFragmentManager(), client.tag);
        }
        client.dismissProgress();
    }

    public static void handleOpenTableResult(BaseAreaNetClient client, DiningTable table, LockSaleResponse tableSaveResponse) {
        // Cleared before anything else so a failed lock does not leave the request marked in
        // flight; a response without data ends here.
        client.requestInFlight = false;
        if (tableSaveResponse.getData() != null) {
            PdaSaleResponse saleResponse = tableSaveResponse.getData();
            // On success the order screen opens with the server's sale and revision. Otherwise a
            // payment dialog names the order the server returned.
            if (saleResponse.isSuccess()) {
                client.openOrderScreen(saleResponse.getSale(), saleResponse, table);
                return;
            }
            PdaSaleResponse saleResponse1 = tableSaveResponse.getData();
            String msg = App.getInstance().getStringRes(R.string.message_table).replace("#name", saleResponse1.getOrder().getDisplayName());
            new PdaPaymentDialog(client, client.activity, msg, saleResponse1, table).show();
        }
    }

    /**
     * Clears the in-flight flag and shows the server's error message.
     */
    public static void onRequestError(BaseAreaNetClient client, ApiException apiException) {
        client.requestInFlight = false;
        ToastUtil.showToastText(apiException.getErrorMessage());
    }

    // retry loading the bill list 5s after a failed request
    public static void onLoadError(BaseAreaNetClient client, ApiException ex) {
        // Removing before posting keeps only one retry pending; updateBillList(null) then empties
        // the list and shows the error.
        client.handler.removeCallbacks(client.billRefreshTask);
        client.handler.postDelayed(client.billRefreshTask, 5000L);
        client.updateBillList(null);
        ex.getMessage();
    }
}
