/*
 * Shared base for area screens: it opens tables and bills, builds their context menus, merges
 * every open bill on a table, and tags sales from online channels before the order screen opens.
 * Most flows end in checkTableBeforeOpen, then openOrderScreen, which launches the order activity
 * and posts a delayed sync. DAOs are set up in onCreate and must exist before any handler runs.
 * Table-menu choices arrive in handleTableAction, and bill-menu choices arrive in
 * handleBillAction.
 */
package com.norrevik.fabi.fragment.order.area;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSaleDetailFragment;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.model.sale.SaleCalculator;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import channel.AgData;
import channel.ChannelConfig;
import app.account.UserSession;
import text.TextJoiner;

public class BaseAreaFragment extends BaseFragment {
    public static final int ACTION_VIEW_PRE_BILL = 3;


    /**
     * The actionId values match the positions set in showTableContextMenu. For case 1,
     * selectedIndex picks the menu item whose tag holds the chosen Sale.
     */
    public static void handleTableAction(BaseAreaFragment baseAreaFragment, DiningTable table, ArrayList<ListItem> actionItems, int selectedIndex, int actionId) {
        switch (actionId) {
            case 0: // add
                baseAreaFragment.openTable(null, table);
                break;
            case 1: // order bill
                Sale bill = (Sale) actionItems.get(selectedIndex).getTag();
                baseAreaFragment.openTable(bill, table);
                break;
            case 2: // merge bill
                mergeAllBillOnTable(table, baseAreaFragment);
                break;

            // Builds a combined sale from the table's open sales and credits it to the signed-in
            // user. It is shown only in the temporary-invoice dialog.
            case ACTION_VIEW_PRE_BILL:
                String tableId = table.getTableId();
                UserSession localDataStore = App.getInstance().getLocalDataStore();
                Sale tempSale = SalePosUtil.mergeTableSales(tableId, false);
                tempSale.setEmployeeId(localDataStore.getId());
                tempSale.setEmployeeName(localDataStore.getDisplayName());
                DialogSaleDetailFragment dialogSaleDetailFragment =
                        DialogSaleDetailFragment.newInstanceForTempInvoice(tempSale, new MultiCallbackHandler(7));

                dialogSaleDetailFragment.show(baseAreaFragment.activity.getSupportFragmentManager(), baseAreaFragment.tag);
                break;
        }
    }

    /**
     * The ids follow showBillContextMenu: 0 views the bill and 1 goes to its table.
     */
    public static void handleBillAction(BaseAreaFragment baseAreaFragment, Sale bill, int actionId) {
        switch (actionId) {
            case 0: // view bill
                // The sale is reloaded by id so the dialog shows stored data. If it is missing, a
                // toast is shown and nothing else happens.
                Sale bill1 = baseAreaFragment.saleDao.getSaleById(bill.getTranId());
                if(bill1 == null) {
                    ToastUtil.showToastResId(R.string.error_read_sale_db);
                    return;
                }
                DialogSaleDetailFragment dialogSaleDetailFragment =
                        DialogSaleDetailFragment.newInstance(bill1, new MultiCallbackHandler(7));

                dialogSaleDetailFragment.show(baseAreaFragment.activity.getSupportFragmentManager(), baseAreaFragment.tag);
                break;
            case 1: // go to table
                baseAreaFragment.goToTable(bill);
                break;
        }
    }

    /**
     * The area currently shown. Subclasses read it, for example to reload that area's tables.
     */
    protected Floor areaModel;

    protected TableDao tableDao;

    protected com.norrevik.fabi.database.AreaDao db;

    protected SaleDataSource saleDao;

    /**
     * The time of the last refresh caused by an event, used to throttle refresh bursts.
     */
    private long lastRefreshTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = com.norrevik.fabi.database.AreaDao.getInstance(App.getInstance());
        tableDao = TableDao.getInstance(App.getInstance());
        saleDao = SaleDataSource.getInstance(App.getInstance());
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is printed and swallowed, so teardown always finishes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArea(ActionDataLocationEvent event) {
        // Refreshes at most once per second. Events at 0, 400 and 1200 ms cause refreshes at 0 and
        // 1200 ms only.
        if ("ACTION_REFRESH_AREA".equals(event.getAction())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefreshTime < 1000) {
                return;
            }
            lastRefreshTime = currentTime;
            refresh();

        }
    }

    /**
     * Does nothing in this class. The merge, throttle and context-menu paths call it, so a
     * subclass must override it for those paths to reload the screen.
     */
    public void refresh() {

    }

    public final void showTableContextMenu(ArrayList<Sale> bills, DiningTable table) {
        DialogContextFragment contextFragment = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();

        // Adds one entry per open bill at position 1, with the Sale as its tag. The title uses the
        // bill's table name, or the suffix of its transaction id when the name is empty.
        for (Sale bill : bills) {
            ListItem item = new ListItem();
            String prefix = App.getInstance().getStringRes(R.string.context_bill);
            String billName = TextUtils.isEmpty(bill.getTableNameOrEmpty()) ? TextJoiner.join(prefix).append(bill.getTranIdSuffix()).append(" -  ").append(CurrencyFormat.formatWithCurrency(bill.getTotalAmount())).toString() : TextJoiner.join(prefix).append(bill.getTableNameOrEmpty()).append(" -  ").append(CurrencyFormat.formatWithCurrency(bill.getTotalAmount())).toString();
            item.setTitle(billName);
            item.setPosition(1);
            item.setTag(bill);
            items.add(item);
        }


        ListItem add = new ListItem();
        add.setTitle(getString(R.string.add));
        add.setPosition(0);

        // Tables in a transaction group get only the bill entries. For other tables, merge and
        // pre-bill entries are added only when there are at least two bills, and Add is added
        // last.
        if (!table.hasTranIdGroup()) {
            if (bills.size() > 1) {
                ListItem merge = new ListItem();
                merge.setTitle(getString(R.string.merge_all_sale));
                merge.setPosition(2);
                items.add(merge);

                ListItem preBill = new ListItem();
                preBill.setTitle(getString(R.string.view_tamtinh_table));
                preBill.setPosition(ACTION_VIEW_PRE_BILL);
                items.add(preBill);
            }
            items.add(add);
        }


        contextFragment.disableDefaultItems();

        contextFragment.getItems().clear();
        contextFragment.getItems().addAll(items);


        contextFragment.setTitle(table.getTableName());

        // The chosen item list is captured here so handleTableAction can find the selected bill's
        // tag.
        contextFragment.setListener((view, actionId) -> {
            handleTableAction(this, table, items, view, actionId);
        });
        contextFragment.show(activity.getSupportFragmentManager(), tag);


    }

    /**
     * Merges every open sale on the table into the first one, one sale at a time. For each sale it
     * backs up the first sale's extra data, checks whether the change is blocked, copies the other
     * sale's lines in with their tranId changed, recomputes totals and saves. On success it writes
     * a removal log for the absorbed sale and an addition log for the kept one, locks both, and
     * starts syncs. Any failure stops the loop with a toast, and merges already done stay saved.
     */
    private static void mergeAllBillOnTable(DiningTable table, BaseAreaFragment baseAreaFragment) {
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        ArrayList<Sale> saleList = saleDataSource.getOpenSalesByTable(table.getTableId());
        // With zero or one open sale there is nothing to merge, so a toast is shown and the screen
        // refreshed.
        if (saleList.size() <= 1) {
            ToastUtil.showToastResId(R.string.merge_auto_table_case1);
            baseAreaFragment.refresh();
            return;
        }
        Sale originSale = saleList.remove(0);
        // A kept sale with mixed VAT ends the whole operation at once, with no message and no
        // merge.
        if (originSale.hasMixedVat()) {
            baseAreaFragment.refresh();
            return;
        }

        ArrayList<SaleDetail2> originItems = saleDataSource.getSaleDetails(originSale.getTranId());
        if (originItems == null) {
            ToastUtil.showToastResId(R.string.error_read_sale_db);
            baseAreaFragment.refresh();
            return;
        }
        originSale.getSaleDetails().addAll(originItems);
        while (!saleList.isEmpty()) {
            Sale toMergeSale = saleList.get(0);
            originSale.getSaleDetails().size();
            SaleDataSource mergeDataSource = SaleDataSource.getInstance(App.getInstance());
            ArrayList<SaleDetail2> mergeItems = mergeDataSource.getSaleDetails(toMergeSale.getTranId());
            boolean mergeSuccessful = false;
            if (mergeItems != null) {
                SaleData extraData = originSale.getExtraData();
                // copy kept so the origin sale can be restored when the merge is rejected
                SaleData extraDataBackup = new SaleData();
                extraDataBackup.copyFrom(extraData);
                ArrayList<SaleDetail2> lostItems = new ArrayList<>();
                ArrayList<SaleDetail2> addedItems = new ArrayList<>();
                SaleCartManager saleEditor = new SaleCartManager(originSale);
                try {
                    // A non-null block reason becomes an OrderChangeException. This skips every
                    // change below and goes to the restore in the catch.
                    String error = saleEditor.getBlockReason();
                    if (error != null) {
                        throw new OrderChangeException(error,
                                OrderChangeException.describeMerge(originSale.getTranId(), toMergeSale.getTranId()));
                    }
                    int originSize = originSale.getSaleDetails().size();
                    extraData.mergeFrom(toMergeSale.getExtraData());
                    extraData.setNote(extraData.getNote() + "Merge  (" + originSale.getTableNameOrEmpty() + " ,  " + toMergeSale.getTableNameOrEmpty() + ")\n");
                    for (SaleDetail2 item : mergeItems) {
                        item.setTranId(originSale.getTranId());
                        saleEditor.addLine(item);
                        addedItems.add(item);
                        // Each added line is copied after it has been re-pointed, so the removal
                        // log later written for the absorbed sale holds its own line records.
                        lostItems.add(ConverUtil.copyDetailWithToppings(item));
                    }
                    SaleCalculator.accumulateTotals(originSale);
                    originSale.recalculateAll();
                    // The expected line count is the kept sale's lines plus the incoming lines.
                    // For example, 3 + 2 gives 5.
                    mergeDataSource.mergeSale(originSale, toMergeSale, originSize + mergeItems.size());
                    mergeSuccessful = true;
                } catch (OrderChangeException e) {
                    e.printStackTrace();
                    AnalyticsLogger.logEvent("POS_MERGE_BILL_FAIL", e.getDetail());
                    // The catch restores only the extra data from the backup. A line already added
                    // in the loop before a failure is not removed.
                    originSale.setExtraData(extraDataBackup);
                }
                if (mergeSuccessful) {
                    toMergeSale.setSaleItems(lostItems);
                    SaleChangeUtil.mergeOrder(new Sale(toMergeSale), App.getInstance().getStringRes(R.string.merge_oder_log_lost).replace("#tranid", originSale.getTranId()).replace("#table", originSale.getTableNameOrEmpty()));
                    TableLockUtil.getOrCreateLockTable(toMergeSale);
                    Sale addedSale = new Sale(originSale);
                    addedSale.setSaleItems(addedItems);
                    SaleChangeUtil.mergeNegatedOrder(addedSale, App.getInstance().getStringRes(R.string.merge_oder_log_add).replace("#tranid", toMergeSale.getTranId()).replace("#table", toMergeSale.getTableNameOrEmpty()));
                    TableLockUtil.getOrCreateLockTable(originSale);
                    SynService.startSyncAction(1, 0, toMergeSale.getTranId());
                    SynService.startSyncAction(0, 1, saleEditor.getSale().getTranId());
                }
            }
            originSale.getSaleDetails().size();
            // The list shrinks only after a successful merge. A failure, including details that
            // could not be read, returns at once so the loop cannot retry the same sale forever.
            if (mergeSuccessful) {
                saleList.remove(0);
            } else {
                ToastUtil.showToastResId(R.string.mere_aut_table_error2);
                baseAreaFragment.refresh();
                return;
            }
        }
        AnalyticsLogger.logMergeBill("all", "local");
        baseAreaFragment.refresh();

    }

    /**
     * The title is the bill's table name, which may be empty. The two entries use positions 0 and
     * 1 to match handleBillAction.
     */
    public final void showBillContextMenu(Sale bill) {
        DialogContextFragment contextFragment = new DialogContextFragment();
        ArrayList<ListItem> items = new ArrayList<>();

        ListItem viewBill = new ListItem();
        viewBill.setTitle(App.getInstance().getStringRes(R.string.view_bill));
        viewBill.setPosition(0);
        items.add(viewBill);
        ListItem goTable = new ListItem();
        goTable.setTitle(App.getInstance().getStringRes(R.string.go_table));
        goTable.setPosition(1);
        items.add(goTable);
        contextFragment.disableDefaultItems();

        contextFragment.getItems().clear();
        contextFragment.getItems().addAll(items);


        contextFragment.setTitle(bill.getTableNameOrEmpty());

        contextFragment.setListener((view, actionId) -> {
            handleBillAction(this, bill, view);
        });
        contextFragment.show(activity.getSupportFragmentManager(), tag);


    }

    /**
     * With POS mode on, a sale held by another device triggers a dialog naming that device's
     * display name instead of opening it. Otherwise, or when the device holds it, the order screen
     * opens directly.
     */
    public final void checkTableBeforeOpen(Sale selectedBill, DiningTable table) {
        if (App.getInstance().isPosEnabled()) {
            DeviceUser companyDevice = TableLockUtil.findTableForSale(selectedBill);
            if (!companyDevice.isOwnDevice()) {
                String message = App.getInstance().getStringRes(R.string.message_table).replace("#name", companyDevice.getDisplayName());
                TableSelectDialog selectDialog = new TableSelectDialog(this, activity, message, selectedBill, table);
                selectDialog.show();
                return;
            }
        }
        openOrderScreen(selectedBill, table);
    }

    public final void openOrderScreen(Sale selectedBill, DiningTable table) {
        // For a table in a transaction group, the sale's area and table are set to this table's
        // before the screen opens.
        if (table.hasTranIdGroup()) {
            selectedBill.setAreaId(table.getAreaId());
            selectedBill.setTableId(table.getTableId());
        }
        boolean isPosMini = App.getInstance().getPosConfig().getSettings().isPosMini();
        if (isPosMini) {
            OrderPosMiniActivity.start(activity, selectedBill);
        } else {
            OrderActivity.startNewOrder(activity, selectedBill);
        }
        String tranId = selectedBill.getTranId();
        // After 400 ms, mode 3 reaches the default branch of AreaDelayedRunnable, which starts a
        // sync for this transaction id.
        handler.postDelayed(new AreaDelayedRunnable(tranId, 3), 400L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and removes local sales through these two DAO queries before the
        // screen is shown.
        saleDao.deleteEditedOrTakeawaySales();
        saleDao.deleteSalesByShift();
    }

    /**
     * Tags a new sale with channel source, payment note, paid state, channel code, commission and
     * extra discount, and adds partner marketing when the channel allows it. It then opens the
     * sale through the usual device check.
     */
    public final void applyOnlineChannel(AgData agData, String paymentLabel, Sale sale, DiningTable table) {
        sale.setSourceDeli(agData.getSourceId());
        sale.setExtraDataNote(paymentLabel);
        sale.markPaid();
        ChannelConfig channelConfig = agData.getChannelConfig();
        sale.setSourceFbId(channelConfig.getChannelCode());

        if (channelConfig.isMarketingEnabled() && channelConfig.isMarketingActive() && channelConfig.isMarketingValid()) {
            // For the amount type, the marketing rate is set to 0 and the value is stored as an
            // amount. Any other type stores the value through setPartnerMarketing.
            if (Promotion.AMOUNT_TYPE.equals(channelConfig.marketingType)) {
                sale.setPartnerMarketing(0);
                sale.setPartnerMarketingAmount(channelConfig.marketingValue);
            } else {
                sale.setPartnerMarketing(channelConfig.marketingValue);
            }
            sale.setExtraDataTag(channelConfig.getExtraDataTag());

        }
        String fullLabel = activity.getString(R.string.ban_hang_theo_kenh).replace("#name", agData.getSourceName());
        if (!TextUtils.isEmpty(paymentLabel)) {
            fullLabel = TextJoiner.join(fullLabel, " (").append(paymentLabel).append(")").toString();
        }
        // The table name becomes "<channel label> (<payment label>), <table display name>". When
        // the payment label is empty, the parentheses are left out.
        sale.setTableName(TextJoiner.join(fullLabel, ", ")
                .append(table.getDisplayName())
                .toString());
        sale.getTableNameOrEmpty();
        sale.setCommission(agData.getCommission());
        sale.setDiscountExtra(agData.getDiscountRate());

        if (agData.isPostpaidRequired()) {
            sale.setSourcePaymentStatus("POSTPAID_PAYMENT_REQUIRED");
        }
        checkTableBeforeOpen(sale, table);
    }


    public final void goToTable(Sale bill) {
        // This DiningTable carries only area and table ids, so it never has a transaction group,
        // and openOrderScreen keeps the sale's own ids.
        DiningTable table = new DiningTable();
        table.setAreaId(bill.getAreaId());
        table.setTableId(bill.getTableId());
        Sale freshBill = saleDao.findSale(bill.getTranId());
        if(freshBill == null) {
            ToastUtil.showToastResId(R.string.error_read_sale_db);
            return;
        }
        // A sale with an empty table id gets the fixed id TABLE_ERROR, so it is never opened with
        // an empty table id.
        if(TextUtils.isEmpty(freshBill.getTableId())) {
            freshBill.setTableId("TABLE_ERROR");
        }
        checkTableBeforeOpen(freshBill, table);
    }

    /**
     * A null sale means the table is empty, so a new sale is built from the table. Only such a new
     * sale on a table with a source id goes through the online channel. The channel must be
     * active: if it needs payment, a payment dialog is shown; otherwise the sale is tagged with an
     * empty payment label.
     */
    public final void openTable(Sale sale, DiningTable table) {
        boolean isTableEmpty = false;
        if (sale == null) {
            sale = SalePosUtil.createSaleFromTable(table);
            isTableEmpty = true;
        }

        if (!TextUtils.isEmpty(table.getSourceId()) && isTableEmpty) {
            AgData agData = App.getInstance().getPosStore().getTax(table.getSourceId());
            if (agData != null && agData.isActive()) {
                ChannelConfig channelConfig = agData.getChannelConfig();
                if (channelConfig.requiresPayment()) {
                    AreaSourceDialog sourceDialog = new AreaSourceDialog(BaseAreaFragment.this, activity, agData, sale, table);
                    sourceDialog.show();
                    return;
                }
                applyOnlineChannel(agData, "", sale, table);
                return;
            }
        }
        checkTableBeforeOpen(sale, table);
    }

    public final void selectTable(DiningTable table) {
        ArrayList<Sale> sales = saleDao.getOpenSalesByTable(table.getTableId());
        sales.toString();
        // For a grouped table, the sale of the group replaces the per-table list when it can be
        // found.
        if (table.hasTranIdGroup()) {
            Sale freshSale = saleDao.findSale(table.getTranIdGroup());
            if (freshSale != null) {
                sales.clear();
                sales.add(freshSale);
            }
        }
        // No sale opens a new one, one sale opens it directly, and two or more show the choice
        // menu.
        if (sales.size() <= 1) {
            if (sales.isEmpty()) {
                openTable(null, table);
            } else {
                openTable(sales.get(0), table);
            }
        } else {
            showTableContextMenu(sales, table);
        }


    }

}
