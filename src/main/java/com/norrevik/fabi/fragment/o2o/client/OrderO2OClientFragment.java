/*
 * Shows the online orders for one table next to a menu grid grouped into categories. The fragment
 * lets staff add items, cancel or edit requests, and confirm the orders onto a dining table.
 * onCreate gets the DAOs and onCreateView binds the views; onViewCreated then builds the adapters,
 * schedules the menu load, registers for new-order broadcasts and requests the table's orders.
 * That request's O2OResponseHandler (type 3) calls onOrdersLoaded, which fills items and
 * detailItems, strips the sale details listed for tableName and shows the confirm dialog.
 * menuItems and sectionItems describe the same sections for the category list and the grid
 * headers. onCategorySelected and syncCategoryWithScroll keep the category list and grid in step
 * in each direction. The static helpers take the fragment as a parameter so the separate listener
 * classes can reach its private state.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.o2o.O2oOrderNotes;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.ResponseCallback;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelAllRequestFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelRequestFragment;
import com.norrevik.fabi.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.fabi.fragment.o2o.PickTableFragment;
import com.norrevik.fabi.fragment.order.base.ToppingFragment;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.SalePosUtil;
import adapters2.RequestServiceAdapter;
import collection.ListUtil;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.model.order.OrderDocument;
import app.model.order.OrderRequest;
import app.model.order.OrderSnapshot;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.O2oOrderApi;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OrderO2OClientFragment extends BaseOrderO2O {
    protected ItemDao localDatabase;
    private NewOrderReceiver newOrderReceiver;
    private RecyclerView listView;

    protected TextView cartPrice;
    private RecyclerView itemList;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager categoryLayoutManager;
    private RecyclerView.SmoothScroller itemScrollListener;

    /**
     * Never read; both grid layout managers here are built with 4 columns.
     */
    private static final int gridSpanCount = 3;

    private RecyclerView.SmoothScroller categoryScrollListener;

    private EditText searchInput;
    private RecyclerView categoryList;

    private ImageView clearButton;
    private ImageView btnIcon;

    private View rootView;

    private TextView headerText;

    private TextView controlTableButton;
    private View cartControlLayout;
    private View notValidView;
    private TextView cancelAllButton;

    private GridHeaderAdapter sectionAdapter;

    /**
     * One grid header per entry of menuItems, rebuilt by updateSections.
     */
    private List<GridHeaderAdapter.GridHeaderItem> sectionItems = new ArrayList<>();

    /**
     * allItems and adapterItems are loaded with the same menu list; only adapterItems backs the
     * item adapter.
     */
    protected ArrayList<ItemDetail> allItems = new ArrayList<>();
    protected ArrayList<ItemDetail> adapterItems = new ArrayList<>();

    /**
     * After onOrdersLoaded this is the same list object as the first order's items, so
     * addItemToCart changes that order directly.
     */
    protected ArrayList<SaleDetail2> currentSaleItems = new ArrayList<>();

    private ArrayList<SectionItemType> menuItems = new ArrayList<>();

    protected Sale saleManager;
    protected ItemAdapter itemAdapter;
    private ItemCategoryAdapter categoryAdapter;
    protected LayoutInflater inflater;

    private DialogContextFragment contextDialog;

    /**
     * Set only by the factory methods and used as the request payload; onViewCreated reads its
     * table name, so a fragment built another way fails there.
     */
    private OrderRequest tableSession;

    private DialogEditSaleDetailO2OFragment editSaleDialog;

    /**
     * The grid row is the category's item index plus its position in menuItems. For example, the
     * third category (position 2) with getIndex 10 scrolls to row 12. The smooth path returns
     * before marking the category as selected.
     */
    public static void onCategorySelected(OrderO2OClientFragment fragment, boolean smooth, SectionItemType category) {
        int index = fragment.menuItems.indexOf(category);
        int position = category.getIndex() + index;
        if (smooth) {
            fragment.itemScrollListener.setTargetPosition(position);
            fragment.gridLayoutManager.startSmoothScroll(fragment.itemScrollListener);
            return;
        }
        fragment.gridLayoutManager.scrollToPositionWithOffset(position, 0);
        ItemCategoryAdapter categoryAdapter = fragment.categoryAdapter;
        categoryAdapter.selectedItem = category;
        categoryAdapter.notifyDataSetChanged();
    }

    public static void clearSearch(OrderO2OClientFragment fragment) {
        fragment.searchInput.setText("");
    }

    public static void showCancelAllDialog(OrderO2OClientFragment fragment) {
        DialogCancelAllRequestFragment.newInstance(fragment.detailItems, new OrderO2OClientCallback(fragment))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity getHostActivity(OrderO2OClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(OrderO2OClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getBaseActivity(OrderO2OClientFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getParentActivity(OrderO2OClientFragment fragment) {
        return fragment.activity;
    }

    /**
     * When the item has customization options, the topping dialog handles the add instead of this
     * method. Otherwise a tap adds to the last cart line when that line holds the same item id, or
     * starts a new line at quantity 0 and then adds one. Tapping A, A gives one line of quantity
     * 2, while A, B, A gives three lines.
     */
    public static void addItemToCart(OrderO2OClientFragment fragment, ItemDetail item) {
        CustomizationOption customization = item.getCustomizations();
        if (customization != null && customization.getOptions() != null) {
            ToppingFragment.newInstance(item, "10000172", new OrderO2OClientCallback(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        String itemId = item.getItemId();
        SaleDetail saleDetail;
        // reuse the last cart line only when it holds the same item
        if (fragment.currentSaleItems.size() <= 0
                || !(saleDetail = (SaleDetail2) ListUtil.fromEnd(fragment.currentSaleItems, 1)).getItemIdOrEmpty().equals(itemId)) {
            saleDetail = null;
        }
        if (saleDetail == null) {
            saleDetail = ConverUtil.newSaleDetail(item, "10000172");
            saleDetail.setQuantity(0.0);
        }
        // A reused line is already in the list; only a new one gets appended.
        if (fragment.currentSaleItems.indexOf(saleDetail) == -1) {
            ((ArrayList) fragment.currentSaleItems).add((Object) saleDetail);
        }
        saleDetail.setQuantity(saleDetail.getQuantity() + 1.0);
        // The order list adapter is refreshed, not the item grid, because the quantity appears in
        // the order rows.
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Scans from the last category back to the first, stopping at the first one whose row
     * (getIndex plus position) is at or before the first visible grid row. For example, with
     * indexes 0, 5 and 10 the rows are 0, 6 and 12, so a first visible row of 13 selects the third
     * category. When no section starts early enough the selection becomes null and the category
     * list does not scroll.
     */
    public static void syncCategoryWithScroll(OrderO2OClientFragment fragment) {
        int firstVisible = fragment.gridLayoutManager.findFirstVisibleItemPosition();
        ItemCategoryAdapter categoryAdapter = fragment.categoryAdapter;
        int index = fragment.menuItems.size() - 1;
        SectionItemType category;
        // last category whose section starts at or before the first visible item
        while (true) {
            if (index < 0) {
                category = null;
                break;
            }
            category = fragment.menuItems.get(index);
            if (category.getIndex() + index <= firstVisible) {
                break;
            }
            index--;
        }
        categoryAdapter.selectedItem = category;
        fragment.categoryAdapter.notifyDataSetChanged();
        SectionItemType selected = fragment.categoryAdapter.selectedItem;
        if (selected != null) {
            int selectedIndex = fragment.menuItems.indexOf(selected);
            fragment.categoryLayoutManager.findFirstVisibleItemPosition();
            fragment.categoryScrollListener.setTargetPosition(selectedIndex);
            fragment.categoryLayoutManager.startSmoothScroll(fragment.categoryScrollListener);
        }
    }

    /**
     * The dialog answers through a ResponseCallback that carries the clicked row's position and
     * type 2.
     */
    public static void showCancelRequestDialog(OrderO2OClientFragment fragment, OrderSnapshot order, int position) {
        DialogCancelRequestFragment.newInstance(order, new ResponseCallback(fragment, position, 2))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void showEditRequestDialog(OrderO2OClientFragment fragment, OrderSnapshot order, int position) {
        CancelRequestDialog dialog = new CancelRequestDialog(fragment, fragment.activity, order, position);
        dialog.show();
    }

    public static Handler handlerOf(OrderO2OClientFragment fragment) {
        return fragment.handler;
    }

    public static void readTag(OrderO2OClientFragment fragment) {
        String tag = fragment.tag;
    }

    public static ImageView clearButtonOf(OrderO2OClientFragment fragment) {
        return fragment.clearButton;
    }

    public static Handler uiHandlerOf(OrderO2OClientFragment fragment) {
        return fragment.handler;
    }

    public static Handler mainHandlerOf(OrderO2OClientFragment fragment) {
        return fragment.handler;
    }

    public static View rootViewOf(OrderO2OClientFragment fragment) {
        return fragment.rootView;
    }

    public static BaseActivity getCurrentActivity(OrderO2OClientFragment fragment) {
        return fragment.activity;
    }

    /**
     * Replaces the sectioned adapter with a bare ItemAdapter on a new 4-column grid, so section
     * headers are no longer shown. The adapter's sale is rebuilt from the current tableName.
     */
    public static void resetItemGrid(OrderO2OClientFragment fragment) {
        GridLayoutManager manager = fragment.gridLayoutManager = new GridLayoutManager(fragment.activity, 4);
        fragment.itemList.setLayoutManager(manager);
        Sale sale = Sale.create();
        sale.getExtraData().setItemBuffet(fragment.tableName);
        sale.setSourceDeli("10000172");
        (fragment.itemAdapter = new ItemAdapter(fragment.activity, fragment.adapterItems, sale))
                .setListener(new ItemClickListener(fragment));
        fragment.itemAdapter.notifyDataSetChanged();
        fragment.itemList.setAdapter(fragment.itemAdapter);
    }

    /**
     * Leaves tableName unset; newInstanceWithAction also sets it.
     */
    public static OrderO2OClientFragment newInstance(OrderRequest table) {
        OrderO2OClientFragment orderO2OFragment = new OrderO2OClientFragment();
        orderO2OFragment.tableSession = table;
        return orderO2OFragment;
    }

    /**
     * Use this when the grid should be filtered by tableName. Both loadItems and onOrdersLoaded
     * skip that step when tableName is empty.
     */
    public static OrderO2OClientFragment newInstanceWithAction(OrderRequest session, String tableName) {
        OrderO2OClientFragment fragment = new OrderO2OClientFragment();
        fragment.tableSession = session;
        fragment.tableName = tableName;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_order_o2o;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here; onViewCreated and the static helpers use them without
        // null checks.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        listView = rootView.findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(activity));

        cartPrice = rootView.findViewById(R.id.cart_price);
        itemList = rootView.findViewById(R.id.listRecyle);
        gridLayoutManager = new GridLayoutManager(activity, 4);
        itemList.setLayoutManager(gridLayoutManager);

        categoryList = rootView.findViewById(R.id.recyle_category);
        categoryLayoutManager = new LinearLayoutManager(activity);
        categoryList.setLayoutManager(categoryLayoutManager);
        searchInput = rootView.findViewById(R.id.search);
        clearButton = rootView.findViewById(R.id.clear);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        controlTableButton = rootView.findViewById(R.id.control_table);
        cancelAllButton = rootView.findViewById(R.id.cancel_all);
        cartControlLayout = rootView.findViewById(R.id.layout_control_cart);
        notValidView = rootView.findViewById(R.id.item_not_valid);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        localDatabase = ItemDao.getInstance(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // saleDao is the table lookup that confirmOrders uses when a table was picked.
        saleDao = TableDao.getInstance(activity);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed so onDestroy continues even if unregistering fails.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(newOrderReceiver);
        } catch (Exception ignored) {
        }
        // When no reload is pending, the loaded order details go to SynService for a list sync.
        if (!needReload) {
            SynService.startListSync(detailItems);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        App.getInstance().getSoundManager().stopPlaying();

        headerText.setText(tableSession.getTableName());

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // The adapters must exist before loadItems runs, because it writes headers into
        // sectionAdapter.
        setupAdapters();
        // The menu load is posted 50 ms later on the handler instead of running during view
        // creation.
        handler.postDelayed(this::loadItems, 50);

        newOrderReceiver = new NewOrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEW_ORDER_O2O");
        LocalBroadcastManager.getInstance(activity).registerReceiver(newOrderReceiver, filter);

        clearButton.setOnClickListener(new OrderClickListener(this, 0));
        btnIcon.setOnClickListener(new OrderClickListener(this, 1));
        controlTableButton.setOnClickListener(new OrderClickListener(this, 2));
        // Each listener gets the same fragment and an index from 0 to 4 that names the clicked
        // view.
        cancelAllButton.setOnClickListener(new OrderClickListener(this, 3));
        notValidView.setOnClickListener(new OrderClickListener(this, 4));

        OrderRequest table = tableSession;
        new NotificationHelper(activity).cancelAllNotifications();

        showProgress(activity);
        ApiRequest request = new ApiRequest();
        O2oOrderApi o2oOrderApi = App.createReportApi();
        SessionInfo session = App.getInstance().getPosConfig();
        String xSessionToken = session.getAccessToken();
        String deviceMac = session.getDeviceMac();

        String tableName = table.getTableName();
        // A blank table id is sent as null rather than as an empty string.
        String tableId = TableResolver.trimToEmpty(table.getTableId());
        if (tableId.isEmpty()) {
            tableId = null;
        }

        // Type 3 falls into O2OResponseHandler's default branch, which calls onOrdersLoaded with
        // the fetched orders.
        request.enqueue(o2oOrderApi.getDeviceOrder(session.getStoreId(), session.getBrandId(), tableName, tableId),
                new O2OResponseHandler(this, table, 3),
                new OrderO2OClientCallback(this));
    }

    /**
     * The loop stops at the first order that has a number order and clears it, without checking
     * the status of later orders. If it first meets an order whose status is false, it opens
     * ProcessOrderDialog and submits nothing. After that, a table picked by id comes first.
     * Otherwise the first order's table id (or the session's) plus its table name is resolved, and
     * exactly one match is submitted. Zero or several matches open the table picker.
     */
    public final void confirmOrders() {
        if (!items.isEmpty()) {
            for (OrderDocument order : items) {
                if (order.isNumberOrder()) {
                    order.clearNumberOrder();
                    break;
                }
                if (!order.isStatus()) {
                    new ProcessOrderDialog(this, activity).show();
                    return;
                }
            }
            if (!TextUtils.isEmpty(pickedTableId)) {
                DiningTable table = saleDao.getTableByIdWithSale(pickedTableId);
                // A picked id with no stored table stops here with a toast and submits nothing.
                if (table == null) {
                    ToastUtil.showToastResId(R.string.not_found_table_o2o);
                    return;
                }
                submitOrder(table);
                return;
            }
            OrderDocument firstOrder = items.get(0);
            String tableId;
            if (!TableResolver.trimToEmpty(firstOrder.getTableId()).isEmpty()) {
                tableId = firstOrder.getTableId();
            } else {
                OrderRequest table = tableSession;
                tableId = table == null ? null : table.getTableId();
            }
            ArrayList tables = TableResolver.resolve(tableId, firstOrder.getTableName());
            if (tables.size() == 1) {
                submitOrder((DiningTable) tables.get(0));
                return;
            }
            PickTableFragment.newInstance(firstOrder.getTableName(), new OrderO2OClientCallback(this), null)
                    .show(activity.getSupportFragmentManager(), tag);
            return;
        }
        // With no orders, the screen reports that and closes itself.
        PosHelper.toast(R.string.mess_no_order_o2o);
        activity.onBackPressFinishHidenKey(rootView);
    }

    public final void setupAdapters() {

        boolean isAnimation = App.getInstance().getPosConfig().getSettings().isEnableAnimation();

        // One scroller moves the item grid and the other moves the category list; both are reused
        // through setTargetPosition.
        itemScrollListener = new SlowSmoothScroller(this, activity);
        categoryScrollListener = new SnapSmoothScroller(this, activity);

        categoryAdapter = new ItemCategoryAdapter(activity, menuItems, new FragmentFlagDispatcher(isAnimation, 3, this));
        categoryList.setAdapter(categoryAdapter);

        if (menuItems.size() == 0) {
            updateSections(menuItems);
        }

        // The first category is selected and the grid is scrolled to target position 0, because
        // indexOf the first element is 0.
        if (menuItems.size() > 0) {
            categoryAdapter.selectedItem = menuItems.get(0);
            int pos = menuItems.indexOf(menuItems.get(0));
            itemScrollListener.setTargetPosition(pos);
            gridLayoutManager.startSmoothScroll(itemScrollListener);
        }

        Sale sale = Sale.create();
        sale.getExtraData().setItemBuffet(tableName);
        sale.setSourceDeli("10000172");

        itemAdapter = new ItemAdapter(activity, adapterItems, sale);
        GridHeaderAdapter.GridHeaderItem[] grids = new GridHeaderAdapter.GridHeaderItem[sectionItems.size()];
        // The item adapter is wrapped in the header adapter, and itemList shows the wrapper.
        sectionAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, itemList, itemAdapter);
        sectionAdapter.setHeaders(sectionItems.toArray(grids));
        itemAdapter.setListener(new ItemClickListener(this));
        itemList.setAdapter(sectionAdapter);
        itemAdapter.notifyDataSetChanged();
        itemList.addOnScrollListener(new IdleScrollListener(this));
        categoryAdapter.notifyDataSetChanged();

        // The order list shows items, the converted orders, and not the raw detailItems.
        adapter = new RequestServiceAdapter(activity, items, new OrderItemCallback(this));
        listView.setAdapter(adapter);
    }

    /**
     * A null or empty order list shows a toast and leaves the screen. Otherwise detailItems keeps
     * the raw snapshots and items gets one converted OrderDocument for each. Each snapshot's item
     * lists are copied before conversion and written back afterwards. The first order becomes
     * selected and its item list becomes the cart.
     */
    public final void onOrdersLoaded(ArrayList orders) {
        dismissProgress();
        if (orders != null) {
            detailItems.clear();
            items.clear();
            detailItems.addAll(orders);
            ArrayList notes = O2oOrderNotes.copyItemLists(orders);
            for (Object order : orders) {
                OrderSnapshot document = (OrderSnapshot) order;
                OrderDocument itemWrapperO2O = ConverUtil.fromOrderSnapshot(activity, document);
                items.add(itemWrapperO2O);
            }
            O2oOrderNotes.assignItemLists(orders, notes);

            if (!items.isEmpty()) {
                cartControlLayout.setVisibility(View.VISIBLE);
                if (items.size() == 1) {
                    items.get(0).getTableName();
                }
                adapter.selected = items.get(0);
                currentSaleItems = items.get(0).getItems();
            } else {
                cartControlLayout.setVisibility(View.GONE);
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_no_order_o2o));
                activity.onBackPressFinishHidenKey(rootView);
            }

            adapter.notifyDataSetChanged();
        } else {
            cartControlLayout.setVisibility(View.GONE);
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_no_order_o2o));
            activity.onBackPressFinishHidenKey(rootView);
        }
        // removedIds is rebuilt on every load, so ids from earlier loads do not linger.
        removedIds.clear();

        // take out the sale details whose items are listed in tableName
        if (!TextUtils.isEmpty(tableName)) {
            // Both loops run over copies, so removing from each order's live item list does not
            // disturb the iteration.
            ArrayList<OrderDocument> newCartItem = new ArrayList<>(items);
            GlobalDataBussiness storeManager = App.getInstance().getPosStore();

            for (OrderDocument itemWrapperO2O : newCartItem) {
                ArrayList<SaleDetail2> dataAlso = new ArrayList<>(itemWrapperO2O.getItems());
                for (SaleDetail2 cartObjectItem : dataAlso) {
                    if (storeManager.containsItemInIds(cartObjectItem.getItemIdOrEmpty(), tableName)) {
                        // Each removed item's name is appended with a trailing comma, so removing
                        // Tea and Cake adds "Tea,Cake," to orderCode.
                        orderCode += cartObjectItem.getItemName() + ",";
                        removedIds.add(cartObjectItem.getItemIdOrEmpty());
                        itemWrapperO2O.getItems().remove(cartObjectItem);
                    }
                }
            }
        }
        showConfirmDialog();

        // The not-valid marker is shown while orderCode holds any removed names.
        if (TextUtils.isEmpty(orderCode)) {
            notValidView.setVisibility(View.GONE);
        } else {
            notValidView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The new sections replace menuItems in place, so the category adapter, which holds the same
     * list, sees them after the next notify. Each section adds one grid header at its item index
     * with its name.
     */
    public final void updateSections(ArrayList menuItemsWrappers) {
        menuItems.clear();
        menuItems.addAll(menuItemsWrappers);
        sectionItems.clear();
        for (Object item : menuItemsWrappers) {
            SectionItemType menuItemsWrapper = (SectionItemType) item;
            sectionItems.add(new GridHeaderAdapter.GridHeaderItem(menuItemsWrapper.getIndex(), menuItemsWrapper.getName()));
        }
        int totalCount = sectionItems.size();
    }

    /**
     * Reads the full menu with an empty first argument and the order-timeframe setting, then
     * groups it into sections using the items for tableName. The headers are refreshed before the
     * items are added, and both item lists receive the same menu rows.
     */
    public final void loadItems() {
        allItems.clear();
        adapterItems.clear();
        SessionInfo settings = App.getInstance().getPosConfig();
        PosSettings posSettings = settings.getSettings();
        ArrayList<ItemDetail> listMenu = localDatabase.getMenuItems("", posSettings.isConfigOrderTimeframe());

        ArrayList<SectionItemType> menuItemsResult = SalePosUtil.buildItemGroups(listMenu, App.getInstance().getPosStore().getItemsFromIds(tableName));
        updateSections(menuItemsResult);
        GridHeaderAdapter.GridHeaderItem[] grids = new GridHeaderAdapter.GridHeaderItem[sectionItems.size()];
        sectionAdapter.setHeaders(sectionItems.toArray(grids));
        sectionAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();

        allItems.addAll(listMenu);
        adapterItems.addAll(listMenu);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it posts onto the enclosing fragment's handler.
     */
    public class NewOrderReceiver extends BroadcastReceiver {
        public static final int NEW_ORDER_TYPE = 0;

        private NewOrderReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_NEW_ORDER_O2O".equals(action)) {
                // For each new-order broadcast it posts a BackgroundTask built with 11 to run 100
                // ms later, rather than acting at once.
                handler.postDelayed(new BackgroundTask(11), 100);
            }
        }
    }
}
