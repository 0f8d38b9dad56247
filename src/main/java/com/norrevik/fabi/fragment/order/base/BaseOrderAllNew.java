package com.norrevik.fabi.fragment.order.base;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.MergeTableFragment;
import com.norrevik.fabi.fragment.order.orderaction.SplitOrderFragment;
import com.norrevik.fabi.fragment.order.orderaction.SwitchTableAndMergeOrderFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.FabiThread;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.model.eventbus.PaymentAlertEvent;
import app.net.response.ChargeCheckResponse;

import java.util.ArrayList;

/**
 * Shared part of the order screens: the sale session and its change trackers, the item grid with
 * its category list (loaded on a worker thread and handed back through BaseOrderHandler), search,
 * the table menu (move, merge, split) and the hooks the screens override.
 */
public abstract class BaseOrderAllNew extends BaseFragment {
    private static final int MSG_ITEMS = 1;
    private static final int MSG_SEARCH = 2;

    /** Item grid columns; static, so every order screen shares the last value set. */
    public static int columnCount = 3;

    public SaleCartManager saleSession;
    public OrderChangeTracker2 orderChange;
    public OrderChangeTracker orderAction;
    /** The sale the screen was opened with, set by the factories before attach. */
    public Sale pendingOrder;
    /** The sale as it was when the screen opened. */
    public Sale originalSale;
    public PosSettings appConfig;
    /** Set by the first back press that only warns; a timer clears it again. */
    public boolean listReady;
    public boolean resetRevLocal;
    public TableDao tableDao;
    public AreaDao areaDao;
    public ItemDao itemLookup;
    public SaleDataSource orderDao;
    public BarcodeScannerListener barcodeListener;

    public RecyclerView itemRecycler;
    public RecyclerView categoryList;
    public EditText searchInput;
    public ImageView clearSearchButton;
    public ImageView settingMoreButton;
    public ProgressBar progressBar;
    public TextView bookingText;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager categoryLayoutManager;
    /** Scrolls the item grid to a category. */
    public RecyclerView.SmoothScroller categoryScroller;
    /** Scrolls the category list to the selected category. */
    public RecyclerView.SmoothScroller smoothScroller;

    public final ArrayList<ItemDetail> allItems = new ArrayList<>();
    public final ArrayList<ItemDetail> visibleItems = new ArrayList<>();
    public final ArrayList<SectionItemType> categories = new ArrayList<>();
    public final ArrayList<GridHeaderAdapter.GridHeaderItem> sectionHeaders = new ArrayList<>();
    public ItemAdapter itemAdapter;
    public GridHeaderAdapter sectionHeaderAdapter;
    public ItemCategoryAdapter categoryAdapter;
    public String searchQuery = "";
    public boolean itemsLoaded;
    public Thread loadThread;
    public boolean loadInProgress;
    public double lastScaleWeight;
    public String lastPaymentId;
    private BaseOrderHandler itemHandler;

    public static int getMsgItems(BaseOrderAllNew order) {
        return MSG_ITEMS;
    }

    public static int getSearchMessage(BaseOrderAllNew order) {
        return MSG_SEARCH;
    }

    public static BaseActivity getParentActivity(BaseOrderAllNew order) {
        return order.activity;
    }

    public static BaseActivity getOwnerActivity(BaseOrderAllNew order) {
        return order.activity;
    }

    public static void setLastPaymentId(BaseOrderAllNew order, String id) {
        order.lastPaymentId = id;
    }

    public static void setLastScaleWeight(BaseOrderAllNew order, double weight) {
        order.lastScaleWeight = weight;
    }

    /** Loader-thread jobs (BaseOrderRunnable): the whole menu, the sale's source only, search. */
    public static void loadAllItems(BaseOrderAllNew order) {
        order.postItems(MSG_ITEMS, order.itemLookup.getMenuItems("", order.appConfig.isConfigOrderTimeframe()));
    }

    public static void loadItemsFiltered(BaseOrderAllNew order) {
        order.postItems(MSG_ITEMS, order.itemLookup.getMenuItems(order.saleSession.getOrder().getSourceDeli(), order.appConfig.isConfigOrderTimeframe()));
    }

    public static void loadSearchResults(BaseOrderAllNew order) {
        order.postItems(MSG_SEARCH, order.itemLookup.getMenuItems(order.saleSession.getOrder().getSourceDeli(), order.appConfig.isConfigOrderTimeframe()));
    }

    /** Jumps the grid to the category without animation and marks it selected. */
    public static void selectCategory(BaseOrderAllNew order, SectionItemType section) {
        new IndexedItemCallback(order, false).onItemSelected(section);
    }

    public static void resetSearchState(BaseOrderAllNew order) {
        order.clearSearchButton.setVisibility(TextUtils.isEmpty(order.searchInput.getText()) ? View.GONE : View.VISIBLE);
    }

    /** A PIN-protected sale asks for the PIN first; the dialog then runs the chosen action. */
    public static void handleOptionsItem(BaseOrderAllNew order, MenuItem item) {
        if (!PermissionUtil.canModifyAfterPrint(order.saleSession.getOrder())) {
            order.handleMenuAction(item);
            return;
        }
        String title = String.valueOf(item.getTitle());
        String tranId = order.saleSession.getOrder().getTranId();
        switch (item.getItemId()) {
            case 1:
                new MergeOrderPinDialog(order, order.activity, title, tranId).show();
                break;
            case 2:
                new SplitOrderPinDialog(order, order.activity, title, tranId).show();
                break;
            case 3:
                new TableSwitchPinDialog(order, order.activity, title, tranId).show();
                break;
            case 4:
                new OrderSaveConfirmDialog(order, order.activity, title, tranId).show();
                break;
            default:
                new BaseOrderConfirmDialog(order, order.activity, title, tranId, item).show();
        }
    }

    /** Adds the lines of another order of the table to this one; the other order is logged as merged. */
    public static void mergeOrderInto(BaseOrderAllNew order, Sale other) {
        if (order.saleSession.hasVoucher()) {
            new MergeOrderFailDialog(order, order.activity, R.string.dang_su_dung_voucher).show();
            return;
        }
        if (other.getSaleDetails().isEmpty()) {
            // An order picked from a table comes without its lines: they are in the database.
            other.getSaleDetails().addAll(order.orderDao.getSaleDetails(other.getTranId()));
        }
        for (Object line : other.getSaleDetails()) {
            order.saleSession.addItemChecked((SaleDetail2) line);
        }
        order.saleSession.getOrder().recalculateAll();
        SaleChangeUtil.mergeOrder(other, order.saleSession.getOrder().getTranId());
        new PayOrderManager(order.activity).clearCachedSale(other);
        SynService.startSyncAction(1, 0, other.getTranId());
        order.onOrderUpdated();
        ToastUtil.showToastResId(R.string.merger_order_succ);
    }

    /**
     * Keeps the first list on this sale and saves the second as a new sale of the same table, both
     * in one database split; a failed split changes nothing stored.
     */
    public static void applySplitOrder(BaseOrderAllNew order, ArrayList keptItems, ArrayList splitItems) {
        Sale current = order.saleSession.getOrder();
        ArrayList originalItems = new ArrayList(current.getSaleDetails());
        Sale split = Sale.copy(current);
        split.resetTranIdToNow();
        split.setSaleItems(splitItems);
        split.recalculateAll();
        current.setSaleItems(keptItems);
        current.recalculateAll();
        try {
            order.orderDao.splitSale(current, split, keptItems.size(), splitItems.size());
        } catch (OrderChangeException e) {
            AnalyticsLogger.logReasonEvent("POS_SPLIT_BILL_FAIL", e.getErrorCode());
            current.setSaleItems(originalItems);
            // The split dialog already took the split quantity off each kept line; put it back.
            for (Object line : keptItems) {
                SaleDetail2 kept = (SaleDetail2) line;
                if (kept.hasSplitQuantity()) {
                    kept.setQuantity(kept.getQuantity() + kept.getDiscount2());
                    kept.recalcToppingsQty();
                }
            }
            current.recalculateAll();
            ToastUtil.showToastResId(R.string.save_sale_fail_message);
            return;
        }
        order.onOrderUpdated();
        ToastUtil.showToastResId(R.string.split_order_succss);
    }

    public static void notifyTableChanged(BaseOrderAllNew order) {
        AppEvents.postCustomerEvent();
    }

    /** Puts back a sale snapshot taken as JSON. */
    public static void restoreSale(BaseOrderAllNew order, String json) {
        order.saleSession.replaceOrder(App.getInstance().getGson().fromJson(json, Sale.class));
    }

    public static void reloadSale(BaseOrderAllNew order) {
        order.onOrderUpdated();
        order.updateHeader();
    }

    /** A reading equal to the last one is ignored; a line that already has another quantity asks first. */
    public static void handleScaleResult(BaseOrderAllNew order, SaleDetail2 line, double weight) {
        if (line == null || weight <= 0 || weight == order.lastScaleWeight) {
            return;
        }
        if (line.getQuantity() > 0 && line.getQuantity() != weight) {
            new OverwriteConfirmDialog(order, order.activity, line, CurrencyFormat.formatPlainValue(line.getQuantity()),
                    CurrencyFormat.formatPlainValue(weight), weight).show();
            return;
        }
        order.applyScaleWeight(line, weight);
    }

    public final void applyScaleWeight(SaleDetail2 line, double weight) {
        lastScaleWeight = weight;
        line.setQuantity(weight);
        saleSession.getOrder().recalculateAll();
        onOrderUpdated();
    }

    /** Runs on the loader thread: builds the categories, then hands the items to the UI thread. */
    private void postItems(int what, ArrayList items) {
        ArrayList<SectionItemType> groups = what == MSG_ITEMS ? SalePosUtil.buildItemGroups(items, new ArrayList()) : null;
        loadInProgress = false;
        if (!Thread.currentThread().isInterrupted()) {
            // The adapters' lists change on the UI thread, just before the message that notifies them.
            if (groups != null) {
                itemHandler.post(() -> {
                    categories.clear();
                    categories.addAll(groups);
                    sectionHeaders.clear();
                    for (SectionItemType section : categories) {
                        sectionHeaders.add(new GridHeaderAdapter.GridHeaderItem(section.getIndex(), section.getName()));
                    }
                });
            }
            Message.obtain(itemHandler, what, items).sendToTarget();
        }
    }

    public void initData() {
        appConfig = App.getInstance().getPosConfig().getSettings();
        tableDao = TableDao.getInstance(App.getInstance());
        areaDao = AreaDao.getInstance(App.getInstance());
        itemLookup = ItemDao.getInstance(App.getInstance());
        orderDao = SaleDataSource.getInstance(App.getInstance());
        itemHandler = new BaseOrderHandler(this, Looper.getMainLooper());
    }

    /** Wraps the sale the screen was opened with (a new sale when there is none). */
    public void initSession() {
        originalSale = pendingOrder == null ? null : Sale.copy(pendingOrder);
        saleSession = new SaleCartManager(pendingOrder);
        orderChange = new OrderChangeTracker2(saleSession.getOrder());
        if (saleSession.getOrder().getExtraData().getCheckListCount() >= 1) {
            orderAction = new OrderChangeTracker(saleSession.getOrder());
        }
        if (!isOrderValid()) {
            ToastUtil.showToastResId(R.string.error);
            activity.finish();
        } else if (saleSession.getOrder().getRevLocal() > 0 || !App.getInstance().getPosConfig().isPosClient()) {
            // isOrderValid restores a table order's stored items: they are the sent state, not changes.
            orderChange.loadOrder(saleSession.getOrder());
        } else {
            // on a client POS, a sale the main POS has never had (revLocal 0, e.g. a cart put on a table): all its lines are new
            orderChange = new OrderChangeTracker2(saleSession.getOrder(), 0);
        }
    }

    public void setupCategoryList() {
        smoothScroller = new BaseOrderLayoutManager(this, activity);
        categoryAdapter = new ItemCategoryAdapter(activity, categories, new IndexedItemCallback(this, appConfig.isEnableAnimation()));
        categoryList.setAdapter(categoryAdapter);
    }

    public void setupItemList() {
        categoryScroller = new BaseOrderSmoothScroller(this, activity);
        itemAdapter = new ItemAdapter(activity, visibleItems, saleSession.getOrder());
        itemAdapter.setListener(new BaseOrderItemListener(this));
        sectionHeaderAdapter = new GridHeaderAdapter(activity, R.layout.section, R.id.section_text, itemRecycler, itemAdapter);
        itemRecycler.setAdapter(sectionHeaderAdapter);
        itemRecycler.addOnScrollListener(new BaseOrderScrollListener(this));
        initOrderAdapter();
    }

    /** Shows the short hot list (combos and a few items) until the full menu has loaded. */
    public void showHotItems() {
        visibleItems.clear();
        visibleItems.addAll(itemLookup.getAllMenuItems());
        itemAdapter.notifyDataSetChanged();
    }

    public void loadData() {
        handler.post(new BaseOrderRunnable(this, 0));
    }

    /** An empty query goes back to the full grid with headers; otherwise the loaded menu is filtered. */
    public void searchItems(String text) {
        searchQuery = text;
        if (TextUtils.isEmpty(text)) {
            itemsLoaded = false;
            loadData();
            return;
        }
        sectionHeaderAdapter.setHeaders(new GridHeaderAdapter.GridHeaderItem[0]);
        if (itemsLoaded) {
            itemAdapter.new ItemFilter(itemAdapter, allItems).filter(text);
            return;
        }
        loadThread = new FabiThread(new BaseOrderRunnable(this, 1));
        loadThread.start();
    }

    public SectionItemType getSectionAt(int position) {
        for (int i = categories.size() - 1; i >= 0; i--) {
            // Each category before this one adds a header row to the grid.
            if (categories.get(i).getIndex() + i <= position) {
                return categories.get(i);
            }
        }
        return null;
    }

    /** Selects the category of the first visible grid row and scrolls the category list to it. */
    public void syncCategoryFromScroll() {
        categoryAdapter.selectedItem = getSectionAt(gridLayoutManager.findFirstVisibleItemPosition());
        categoryAdapter.notifyDataSetChanged();
        if (categoryAdapter.selectedItem != null) {
            smoothScroller.setTargetPosition(categories.indexOf(categoryAdapter.selectedItem));
            categoryLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    public void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, settingMoreButton, 48);
        Menu menu = popupMenu.getMenu();
        // The ids are the cases of handleOptionsItem and handleMenuAction.
        menu.add(1, 1, 1, R.string.gop_don);
        menu.add(2, 2, 2, R.string.tach_don);
        menu.add(3, 3, 3, R.string.chuyen_ban);
        menu.add(4, 4, 4, R.string.merg_table);
        popupMenu.setOnMenuItemClickListener(new BaseOrderEventHandler(this));
        popupMenu.show();
    }

    public void handleMenuAction(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                openMergeOrder();
                break;
            case 2:
                openSplitOrder();
                break;
            case 3:
                openTableSwitch();
                break;
            case 4:
                openMergeTable();
                break;
        }
    }

    public void openMergeOrder() {
        if (saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        SwitchTableAndMergeOrderFragment.newInstance(saleSession.getOrder(), "TYPE_MERGE_ORDER", new BaseOrderActionListener(this))
                .show(activity.getSupportFragmentManager(), tag);
    }

    public void openSplitOrder() {
        if (saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
        } else if (saleSession.getOrder().getSaleDetails().isEmpty()) {
            ToastUtil.showToastResId(R.string.mess_tach_don);
        } else {
            SplitOrderFragment.newInstance(saleSession.getOrder().getSaleDetails(), new BaseOrderEventHandler(this))
                    .show(activity.getSupportFragmentManager(), tag);
        }
    }

    public void openTableSwitch() {
        SwitchTableAndMergeOrderFragment.newInstance(saleSession.getOrder(), "TYPE_SWITCH_TABLE", new TableMoveCallback(this))
                .show(activity.getSupportFragmentManager(), tag);
    }

    public void openMergeTable() {
        MergeTableFragment.newInstance(saleSession.getOrder(), new BaseOrderEventHandler(this))
                .show(activity.getSupportFragmentManager(), tag);
    }

    /** Confirm hides the item grid so the cart fills the screen; back from confirm shows it again. */
    public void toggleConfirmView() {
        int visibility = itemRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        itemRecycler.setVisibility(visibility);
        categoryList.setVisibility(visibility);
    }

    /** A table sale with item changes not yet sent. */
    public boolean hasPendingChanges() {
        return saleSession.getOrder().hasTable() && orderChange.hasItemChanges(saleSession.getOrder());
    }

    public void releaseTable() {
        if (saleSession.getOrder().hasTable()) {
            TableLockUtil.releaseLock(saleSession.getOrder().getTableId());
        }
    }

    /**
     * Back on an order screen leaves it; screens that save first override this. The order
     * activities hand their back press to reloadData, so there the activity is finished.
     */
    public void onBack() {
        if (activity instanceof OrderActivity || activity instanceof OrderPosMiniActivity) {
            KeyboardUtils.hideKeyboard(activity, null);
            activity.finish();
            return;
        }
        activity.onBackPressFinishHidenKey(null);
    }

    @Override
    public void reloadData() {
        onBack();
    }

    public void showCartOnOpen() {
        onViewReady();
    }

    public boolean isReady() {
        return isAdded() && activity != null && !activity.isFinishing();
    }

    public boolean isCurrentOrder(String orderId) {
        return saleSession != null && orderId != null && orderId.equals(saleSession.getOrderId());
    }

    public boolean isPayable() {
        return isAdded() && !isStateSaved();
    }

    /** Hooks of the screens. */
    public void onItemSelected(ItemDetail item, boolean asNewLine, View view) {
    }

    public void initOrderAdapter() {
    }

    public boolean isOrderValid() {
        return true;
    }

    public void onOrderUpdated() {
    }

    public void updateHeader() {
    }

    /** Opens the payment (cart) view. */
    public void onViewReady() {
    }

    public boolean canHandlePayment(PaymentTransaction transaction, int orderDiscount) {
        return false;
    }

    /** A confirmed charge for this order offers to go on to payment; a failed check changes nothing. */
    public void onPaymentResponse(ApiRequest request, PaymentResult result, ChargeCheckResponse response) {
        dismissProgress();
        if (response != null && response.getData() != null && isReady()) {
            new MomoPaymentDialog(this, activity, result).show();
        }
    }

    /** A payment alert for this order's tran id asks the server for the charge; the answer goes to onPaymentResponse. */
    public void handlePaymentAlert(PaymentAlertEvent event) {
        PaymentResult result = event.getPaymentAlert();
        if (!"payment_alert".equals(event.getAction()) || result == null || !isCurrentOrder(result.getOrderInfo())) {
            return;
        }
        SessionInfo session = App.getInstance().getPosConfig();
        ApiRequest request = new ApiRequest();
        request.enqueue2(PosHelper.foodbookApi().checkPaymentStatus(session.getPosParent(), session.getPosId(), result.getPaymentMethod(),
                result.getOrderInfo(), PosHelper.autoValue("02")), new PaymentCallback(this, request, result), new PaymentCallback(this, request, result));
    }

    public void onRefresh() {
    }

    public void onPreRefresh() {
    }

    public void onOrderRefresh() {
    }

    public void onTransactionChanged(String tranId) {
    }
}
