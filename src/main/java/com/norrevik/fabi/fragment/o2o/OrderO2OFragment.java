/*
 * Shows the orders waiting for one table, lets staff add menu items to them, and then confirms or
 * cancels them through the report API. newInstance stores the request, branch code and table id.
 * onViewCreated builds the adapters in setupViews before it sends the fetch, and the loaded
 * snapshots then arrive in onOrdersLoaded. orderGroups holds one display group per snapshot and is
 * kept index-aligned with pendingOrders. cartItems is set to the first group's item list, so cart
 * additions go to that group. Unless orderHandled has been set, onDestroy hands pendingOrders to
 * SynService for sync.
 */
package com.norrevik.fabi.fragment.o2o;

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

import com.norrevik.fabi.util.DeferredOwnerTask;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.SmoothScroller;

import com.google.firebase.messaging.O2oConfirmCallback;
import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.o2o.O2oGuestCountDialog;
import com.norrevik.fabi.bussiness.o2o.O2oOrderNotes;
import com.norrevik.fabi.bussiness.o2o.O2oPeopleCountDialog;
import com.norrevik.fabi.bussiness.o2o.OrderSync;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.bussiness.o2o.TableResolver;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.customview.GridHeaderAdapter.GridHeaderItem;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelAllRequestFragment;
import com.norrevik.fabi.fragment.dialog.DialogCancelRequestFragment;
import com.norrevik.fabi.fragment.dialog.DialogEditSaleDetailO2OFragment;
import com.norrevik.fabi.fragment.order.base.ToppingFragment;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.model.order.OrderDocument;
import app.model.order.OrderItem;
import app.model.order.OrderRequest;
import app.model.order.OrderSnapshot;
import app.net.response.DmRevisionObjectsResponse;
import adapters2.RequestServiceAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import collection.ListUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OrderO2OFragment extends BaseRecycleFragment {
    /**
     * Branch code used to reject items during load, to build the category groups in refreshItems
     * and to tag the template Sale given to the item adapters.
     */
    protected String branchCode;
    /**
     * Request this screen was opened for; its table name fills the header and the fetch, and its
     * table id is the fallback in confirmO2oOrders.
     */
    private OrderRequest o2oInfo;
    private GridHeaderAdapter sectionAdapter;
    /**
     * Grid section headers, rebuilt by setCategories with one header per category at that
     * category's item index.
     */
    private List<GridHeaderItem> sectionItems = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    /**
     * Unfiltered menu list; refreshItems fills it with the same entities as filteredItems.
     */
    protected ArrayList<ItemDetail> allItems = new ArrayList<>();
    /**
     * List backing itemAdapter, so changing it changes what the grid shows.
     */
    protected ArrayList<ItemDetail> filteredItems = new ArrayList<>();
    /**
     * Cart the item taps write into; after a load it is set to the list returned by the first
     * group's getItems().
     */
    protected ArrayList<SaleDetail2> cartItems = new ArrayList<>();
    private NewOrderReceiver newOrderReceiver;
    /**
     * Display groups, one per loaded snapshot and in the same order as pendingOrders, because
     * removeOrderAt removes the same position from both.
     */
    protected ArrayList<OrderDocument> orderGroups = new ArrayList<>();
    private LinearLayoutManager categoryLayoutManager;
    private RecyclerView categoryRecycler;
    private final ArrayList<SectionItemType> categories = new ArrayList<>();
    private ItemCategoryAdapter itemListAdapter;
    protected ItemAdapter itemAdapter;
    private RequestServiceAdapter orderAdapter;
    protected ItemDao itemDao;
    protected LayoutInflater layoutInflater;
    private SmoothScroller scroller;
    private SmoothScroller headerScroller;
    private EditText searchInput;
    private ImageView backButton;
    private ImageView clearSearchButton;
    private TextView controlTableText;
    private TextView cancelAllText;
    private TextView headerText;
    private View itemNotValidView;
    private View controlCartLayout;
    private SaleDataSource orderStore;
    private View rootView;
    private RecyclerView orderRecycler;
    protected TextView cartPriceText;
    private String tableId;
    private PosSettings preferences;
    /**
     * Raw snapshots as loaded; onDestroy syncs them when orderHandled is still false.
     */
    protected ArrayList<OrderSnapshot> pendingOrders = new ArrayList<>();
    /**
     * Set once the orders are confirmed, finished or all removed, so that onDestroy skips the
     * sync.
     */
    private boolean orderHandled = false;
    protected Sale currentOrder;
    /**
     * Names of rejected items, each followed by a comma; for example "Tea,Cake," after two
     * rejections. It is cleared at the start of every load.
     */
    private String rejectedItemNames = "";
    /**
     * Ids of rejected items; when there is no voucher error, confirmTableOrders passes them to
     * appendMissingItems.
     */
    private final Set<String> rejectedIds = new HashSet<>();
    private DialogEditSaleDetailO2OFragment editDialog;

    /**
     * Sets the fields directly on the new instance rather than through an arguments Bundle.
     */
    public static OrderO2OFragment newInstance(OrderRequest r, String branchCode, String table) {
        OrderO2OFragment fragment = new OrderO2OFragment();
        fragment.o2oInfo = r;
        fragment.branchCode = branchCode;
        fragment.tableId = table;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_o2o;
    }

    /**
     * Looks up the store, item DAO and settings singletons once; the inherited activity field must
     * already be set for the inflater lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        orderStore = SaleDataSource.getInstance(App.getInstance());
        itemDao = ItemDao.getInstance(App.getInstance());
        preferences = PosHelper.settings();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The base class inflates getLayoutId; the inherited recyclerView becomes the four-column item
     * grid, orderRecycler lists the order groups and categoryRecycler lists the categories
     * vertically.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        orderRecycler = rootView.findViewById(com.norrevik.fabi.R.id.listview);
        orderRecycler.setLayoutManager(new LinearLayoutManager(activity));
        cartPriceText = rootView.findViewById(com.norrevik.fabi.R.id.cart_price);
        gridLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        categoryRecycler = rootView.findViewById(com.norrevik.fabi.R.id.recyle_category);
        categoryLayoutManager = new LinearLayoutManager(activity);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        searchInput = rootView.findViewById(com.norrevik.fabi.R.id.search);
        clearSearchButton = rootView.findViewById(com.norrevik.fabi.R.id.clear);
        backButton = rootView.findViewById(com.norrevik.fabi.R.id.btn_icon1);
        headerText = rootView.findViewById(com.norrevik.fabi.R.id.header_text);
        controlTableText = rootView.findViewById(com.norrevik.fabi.R.id.control_table);
        cancelAllText = rootView.findViewById(com.norrevik.fabi.R.id.cancel_all);
        controlCartLayout = rootView.findViewById(com.norrevik.fabi.R.id.layout_control_cart);
        itemNotValidView = rootView.findViewById(com.norrevik.fabi.R.id.item_not_valid);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so teardown continues to the sync step.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(newOrderReceiver);
        } catch (Exception e) {}

        if (!orderHandled) {
            SynService.startListSync(pendingOrders);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        App.getInstance().getSoundManager().stopPlaying();
        headerText.setText(o2oInfo.getTableName());

        searchInput.addTextChangedListener(new OrderO2OSearchWatcher(this));
        // Must run before the request below, because onOrdersLoaded and the cart helpers use
        // orderAdapter, which setupViews creates.
        setupViews();
        handler.postDelayed(new DeferredOwnerTask(this, 23), 50L);

        // The null check keeps the receiver to a single registration for this fragment instance.
        if (newOrderReceiver == null) {
            newOrderReceiver = new NewOrderReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_NEW_ORDER_O2O");
            LocalBroadcastManager.getInstance(activity).registerReceiver(newOrderReceiver, filter);
        }

        // Each listener gets the fragment and a code that tells it which view it serves: 0 clear
        // search, 1 back, 2 control table, 3 cancel all, 4 rejected items.
        clearSearchButton.setOnClickListener(new OrderO2OClickListener(this, 0));
        backButton.setOnClickListener(new OrderO2OClickListener(this, 1));
        controlTableText.setOnClickListener(new OrderO2OClickListener(this, 2));
        cancelAllText.setOnClickListener(new OrderO2OClickListener(this, 3));
        itemNotValidView.setOnClickListener(new OrderO2OClickListener(this, 4));

        OrderRequest r = o2oInfo;
        new NotificationHelper(activity).cancelAllNotifications();

        // The progress shown here is dismissed at the start of onOrdersLoaded.
        showProgress(activity);
        ApiRequest request = new ApiRequest();
        SessionInfo session = App.getInstance().getPosConfig();
        String storeId = session.getStoreId();
        String brandId = session.getBrandId();
        String tableName = r.getTableName();
        // A blank table id after trimToEmpty is sent as null instead of an empty string, so the
        // server then has only the table name to go on.
        String trimmedTableId = TableResolver.trimToEmpty(r.getTableId());
        request.enqueue(App.getInstance().createReportApi().getDeviceOrder(
                storeId,
                brandId,
                tableName,
                !trimmedTableId.isEmpty() ? trimmedTableId : null),
                new O2OResponseHandler(this, r, 2),
                new OrderO2OActionCallback(this, 5));
    }

    /**
     * Opens the removal dialog only when the last load rejected at least one item.
     */
    public final void showConfirmDialog() {
        if (TextUtils.isEmpty(rejectedItemNames)) {
            return;
        }
        OrderO2ORemoveDialog dialog = new OrderO2ORemoveDialog(
                this
                , activity);
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.setupViews();
        dialog.show();
    }

    /**
     * Replaces both order lists with the loaded snapshots, selects the first group as the cart,
     * then removes items the branch check rejects. A null or empty result hides the cart controls,
     * shows a toast and leaves the screen, but the rejection step below still runs.
     */
    public final void onOrdersLoaded(ArrayList<OrderSnapshot> entities) {
        dismissProgress();
        if (entities != null) {
            pendingOrders.clear();
            orderGroups.clear();
            pendingOrders.addAll(entities);
            // copyItemLists reads the snapshots before ConverUtil converts them, and
            // assignItemLists applies that copy only after every snapshot has been converted.
            ArrayList<ArrayList<OrderItem>> itemLists = O2oOrderNotes.copyItemLists(entities);

            for (OrderSnapshot o : entities) {
                OrderDocument docGroup = ConverUtil.fromOrderSnapshot(activity, o);
                orderGroups.add(docGroup);
            }

            O2oOrderNotes.assignItemLists(entities, itemLists);

            if (!orderGroups.isEmpty()) {
                controlCartLayout.setVisibility(View.VISIBLE);
                // A lone group gets the number-order flag; the first confirmO2oOrders call clears
                // it and skips that group's status check.
                if (orderGroups.size() == 1) {
                    orderGroups.get(0).markNumberOrder();
                }

                orderAdapter.selected = orderGroups.get(0);
                cartItems = orderGroups.get(0).getItems();
            } else {
                controlCartLayout.setVisibility(View.GONE);
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_no_order_o2o));
                activity.onBackPressFinishHidenKey(rootView);
            }

            orderAdapter.notifyDataSetChanged();
        } else {
            controlCartLayout.setVisibility(View.GONE);
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_no_order_o2o));
            activity.onBackPressFinishHidenKey(rootView);
        }
        // Rejection state is reset on every load, so the dialog and banner reflect only the
        // current orders.
        rejectedIds.clear();
        rejectedItemNames = "";
        // Drop items the branch does not offer and remember their names and ids
        if (!TextUtils.isEmpty(branchCode)) {
            // Both the groups and each group's items are iterated through copies, so removing from
            // og.getItems() does not disturb the loops.
            ArrayList<OrderDocument> copy = new ArrayList<>(orderGroups);
            GlobalDataBussiness data = App.getInstance().getPosStore();
            for (OrderDocument og : copy) {
                ArrayList<SaleDetail> items = new ArrayList<>(og.getItems());
                for (SaleDetail li : items) {
                    // A true result from containsItemInIds means the item is rejected. Its name is
                    // appended with a trailing comma, its id is recorded and the item is removed
                    // from its group.
                    if (data.containsItemInIds(li.getItemIdOrEmpty(), branchCode)) {
                        rejectedItemNames = rejectedItemNames + li.getItemName()
                                + ",";
                        rejectedIds.add(li.getItemIdOrEmpty());
                        og.getItems().remove(li);
                    }
                }
            }
        }
        showConfirmDialog();

        // The rejected-items banner is shown exactly when at least one name was collected.
        if (TextUtils.isEmpty(rejectedItemNames)) {
            itemNotValidView.setVisibility(View.GONE);
        } else {
            itemNotValidView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position must be valid in both lists, which stay aligned. If other orders remain, only that
     * entry is dropped; removing the last one marks the screen handled, closes it and fires the
     * O2O event.
     */
    public final void removeOrderAt(int position) {
        if (orderGroups.size() > 1) {
            orderGroups.remove(position);
            pendingOrders.remove(position);
            orderAdapter.notifyDataSetChanged();
        } else {
            orderGroups.clear();
            pendingOrders.clear();
            orderAdapter.notifyDataSetChanged();
            orderHandled = true;
            closeFragment();
            AppEvents.notifyO2oEvent();
        }
    }

    public final void closeFragment() {
        activity.onBackPressFinishHidenKey(rootView);
    }

    /**
     * Converts every group back to a snapshot, marks each one confirmed, and posts the list. A
     * non-null voucher status does not stop the request. It is logged, and the "table not
     * accepted" note with the status message is applied to the items instead of re-adding missing
     * ones.
     */
    public final void confirmTableOrders(DiningTable builder) {
        String errorMessage = OrderSync.getVoucherStatus(builder.getTableId());
        boolean isError = errorMessage != null;
        if (isError) {
            AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", errorMessage);
        }
        showProgress(activity);
        ApiRequest r = new ApiRequest();
        ArrayList<OrderSnapshot> orderEntities = new ArrayList<>();

        for (OrderDocument og : orderGroups) {
            OrderSnapshot e = ConverUtil.toOrderSnapshot(og);
            orderEntities.add(e);
        }

        for (OrderSnapshot e : orderEntities) {
            e.setOrderState("confirmed");
            e.markStatusConfirmed();
        }
        if (isError) {
            String noteText = O2oOrderNotes.mergeNotesWithParens(App.getInstance().getStringRes(R.string.o2o_note_table_not_accept),
                    errorMessage);
            O2oOrderNotes.applyNoteToItems(noteText, orderEntities);
        } else {
            // Only without a voucher error are items from pendingOrders merged back in, using
            // rejectedIds as an input.
            O2oOrderNotes.appendMissingItems(orderEntities, pendingOrders, rejectedIds);
        }
        DmRevisionObjectsResponse req = new DmRevisionObjectsResponse();
        req.setData(orderEntities);
        // The error flag and the target table travel with the confirm callback, so the response
        // handler knows which outcome to report.
        r.enqueue(App.getInstance().createReportApi().queryDeviceOrderList(req),
                new O2oConfirmCallback(this, isError, builder),
                new OrderO2OActionCallback(this, 3));
    }

    /**
     * Checks the groups, chooses a target table and starts confirmTableOrders; with no groups it
     * shows a toast and leaves.
     */
    public final void confirmO2oOrders() {
        if (!orderGroups.isEmpty()) {
            // The scan stops at the first group that carries the number-order flag, after clearing
            // it. Before that, any group whose status is false opens ConfirmOrderDialog and
            // aborts. For example, one loaded group skips its status check on the first call but
            // not on the next.
            for (OrderDocument group : orderGroups) {
                if (group.isNumberOrder()) {
                    group.clearNumberOrder();
                    break;
                }
                if (!group.isStatus()) {
                    new ConfirmOrderDialog(this, activity).show();
                    return;
                }
            }
            // A table id passed to newInstance takes precedence; if that table cannot be found,
            // the flow stops with a toast.
            if (!TextUtils.isEmpty(tableId)) {
                DiningTable table = TableDao.getInstance(activity).getTableByIdWithSale(tableId);
                if (table == null) {
                    ToastUtil.showToastResId(R.string.not_found_table_o2o);
                    return;
                }
                confirmTableOrders(table);
                return;
            }
            OrderDocument first = orderGroups.get(0);
            String requestTableId;
            // The first group's own table id is used when it is not blank; otherwise the id from
            // the original request is used, which may be null.
            if (!TableResolver.trimToEmpty(first.getTableId()).isEmpty()) {
                requestTableId = first.getTableId();
            } else {
                OrderRequest info = o2oInfo;
                requestTableId = info == null ? null : info.getTableId();
            }
            ArrayList tables = TableResolver.resolve(requestTableId, first.getTableName());
            tables.toString();
            // Exactly one match confirms at once; zero or several matches open PickTableFragment
            // so the user can choose by table name.
            if (tables.size() == 1) {
                confirmTableOrders((DiningTable) tables.get(0));
                return;
            }
            PickTableFragment.newInstance(first.getTableName(), new OrderO2OActionCallback(this, 1),
                    PickTableFragment.ITEM_FACTORY).show(activity.getSupportFragmentManager(), tag);
            return;
        }
        PosHelper.toast(R.string.mess_no_order_o2o);
        activity.onBackPressFinishHidenKey(rootView);
    }

    /**
     * Opens the order screen for an existing sale or a new one built from the table. Lines are
     * loaded from the store when the sale has none, and a failed load aborts with a database error
     * toast before anything is opened.
     */
    public final void openOrderForTable(Sale order, DiningTable table) {
        if (order == null) {
            order = SalePosUtil.createSaleFromTable(table);
        }

        // A table in a group pins the sale's area and table to this table.
        if (table.hasTranIdGroup()) {
            order.setAreaId(table.getAreaId());
            order.setTableId(table.getTableId());
        }

        if (order.getSaleDetails().isEmpty()) {
            ArrayList<SaleDetail2> saleItems = orderStore.getSaleDetails(order.getTranId());
            if (saleItems == null) {
                ToastUtil.showToastResId(R.string.db_mess_error);
                return;
            }

            order.getSaleDetails().addAll(saleItems);
        }

        OrderActivity.startOrderScreen(activity, order);
        String tranId = order.getTranId();
        // CommandTask with the transaction id runs 400 ms later, after the order screen has been
        // started.
        handler.postDelayed(new CommandTask(tranId, 8), 400L);
    }

    /**
     * Creates the scrollers and all three adapters. The item grid uses the section adapter wrapped
     * around itemAdapter, so grid positions include one header row per category.
     */
    public final void setupViews() {
        boolean enableAnim = preferences.isEnableAnimation();
        scroller = new TopSmoothScroller(this, activity);
        headerScroller = new NoSnapSmoothScroller(this, activity);
        itemListAdapter = new ItemCategoryAdapter(activity,
                categories,
                new FragmentFlagDispatcher(enableAnim, 2, this));
        categoryRecycler.setAdapter(itemListAdapter);
        if (categories.isEmpty()) {
            setCategories(categories);
        }

        // Selects the first category and smooth-scrolls the grid to position 0, since the first
        // category's index in its own list is 0.
        if (!categories.isEmpty()) {
            itemListAdapter.selectedItem = categories.get(0);
            int indexItem = categories.indexOf(categories.get(0));
            scroller.setTargetPosition(indexItem);
            gridLayoutManager.startSmoothScroll(scroller);
        }

        // Template sale given to ItemAdapter, carrying the branch code and the fixed source value
        // also used by setupItemGrid and the cart helpers.
        Sale order = Sale.create();
        order.getExtraData().setItemBuffet(branchCode);
        order.setSourceDeli("10000172");
        itemAdapter = new ItemAdapter(activity, filteredItems, order);
        sectionAdapter = new GridHeaderAdapter(getActivity(), R.layout.section,
                com.norrevik.fabi.R.id.section_text, recyclerView, itemAdapter);
        sectionAdapter.setHeaders(sectionItems.toArray(new GridHeaderItem[sectionItems.size()]));
        itemAdapter.setListener(new OrderItemClickListener(this));
        recyclerView.setAdapter(sectionAdapter);
        itemAdapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new OrderScrollListener(this));
        itemListAdapter.notifyDataSetChanged();
        // orderAdapter is created over the live orderGroups list, so onOrdersLoaded only has to
        // notify it.
        orderAdapter = new RequestServiceAdapter(activity,
                orderGroups,
                new OrderO2OItemListener(this));
        orderRecycler.setAdapter(orderAdapter);
    }

    /**
     * Static accessors like this one let the helper listener and dialog classes reach private
     * state; this one marks the orders handled so onDestroy skips the sync.
     */
    public static void finishOrder(OrderO2OFragment fragment) {
        fragment.orderHandled = true;
        fragment.closeFragment();
        AppEvents.notifyO2oEvent();
    }

    public static void clearSearchText(OrderO2OFragment fragment) {
        fragment.searchInput.setText("");
    }

    /**
     * The line is appended to cartItems, which after a load is the list from the first group's
     * getItems(); the order list is then redrawn.
     */
    public static void addCartItem(OrderO2OFragment fragment, SaleDetail2 detail) {
        fragment.cartItems.add(detail);
        fragment.orderAdapter.notifyDataSetChanged();
    }

    /**
     * Hands the full pendingOrders list to the cancel-all dialog, with action code 2 for its
     * result.
     */
    public static void showCancelAllDialog(OrderO2OFragment fragment) {
        DialogCancelAllRequestFragment dialogFragment = DialogCancelAllRequestFragment.newInstance(
                fragment.pendingOrders,
                new OrderO2OActionCallback(fragment, 2));
        dialogFragment.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Handles the confirm response. On error it only shows a toast, and orderHandled stays false,
     * so onDestroy still syncs. On success it builds a sale from the items of every group, with
     * the first group as the source.
     */
    public static void onO2OConfirmed(OrderO2OFragment fragment, boolean isError, DiningTable table) {
        fragment.dismissProgress();
        if (isError) {
            ToastUtil.showToastResId(R.string.o2o_reject_cart_not_accept);
        } else {
            ToastUtil.showToastText(App.getInstance().getString(R.string.confirm_o2o_sucess));
            ArrayList<SaleDetail2> details = new ArrayList();
            for (OrderDocument group : fragment.orderGroups) {
                details.addAll(group.getItems());
            }

            fragment.orderHandled = true;
            BaseActivity host = fragment.activity;
            OrderDocument oGroup = fragment.orderGroups.get(0);
            O2OTaskRunnable cTask = new O2OTaskRunnable(1, fragment, table);
            Sale sale = OrderSync.createO2oOrder(table, details, oGroup, false);
            // A null sale ends the flow after orderHandled has already been set, so nothing
            // further opens.
            if (sale == null) {
                return;
            }
            // When a people count is required and the sale has none, a non-cancelable dialog asks
            // for it and is given cTask; otherwise cTask runs at once.
            if (App.getInstance().getPosData().getExtraData().isNumberPeopleRequired(0) && sale.getExtraData().getPeopleCount() == 0) {
                String commission = sale.getSourceDeli();
                GlobalDataBussiness posStore = App.getInstance().getPosStore();
                posStore.getTax(commission);
                PosSettings settings = App.getInstance().getPosConfig().getSettings();
                boolean ageEnabled = settings.isPeoDetailAgeEnabled();
                boolean genderEnabled = settings.isPeoDetailGenderEnabled();
                // The detailed guest dialog is used if either the age or the gender breakdown is
                // enabled, and is preset from the sale's counts cast to int.
                if (ageEnabled || genderEnabled) {
                    SaleData saleData = sale.getExtraData();
                    SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
                    O2oGuestCountDialog guestDialog = new O2oGuestCountDialog(host, ageEnabled, genderEnabled, saleData, dataSource, sale, cTask);
                    guestDialog.setCounts((int) saleData.getAdultCount(), (int) saleData.getChildCount(), (int) saleData.getMaleCount(), (int) saleData.getFemaleCount());
                    guestDialog.setCancelable(false);
                    guestDialog.show();
                } else {
                    SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
                    O2oPeopleCountDialog peopleDialog = new O2oPeopleCountDialog(host, sale, dataSource, cTask);
                    peopleDialog.setCancelable(false);
                    peopleDialog.show();
                }
            } else {
                cTask.run();
            }
        }
    }

    /**
     * Grid position is the category's list index plus its item index, because each earlier
     * category adds one header row. For example, a category at list index 2 with item index 10
     * maps to position 12. Only the non-smooth path updates the highlighted category here.
     */
    public static void selectCategory(OrderO2OFragment fragment, boolean smooth, SectionItemType category) {
        int index = fragment.categories.indexOf(category);
        int index_item = index + category.getIndex();
        if (smooth) {
            fragment.scroller.setTargetPosition(index_item);
            fragment.gridLayoutManager.startSmoothScroll(fragment.scroller);
        } else {
            fragment.gridLayoutManager.scrollToPosition(index_item);
            ItemCategoryAdapter adapter = fragment.itemListAdapter;
            adapter.selectedItem = category;
            adapter.notifyDataSetChanged();
        }

    }

    public static BaseActivity hostActivity(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    /**
     * Turns the comma-terminated names into a numbered HTML list. For "Tea,Cake," the split drops
     * the trailing empty field and yields "1. Tea<br>2. Cake<br>".
     */
    public static String buildRejectedNoteHtml(OrderO2OFragment fragment) {
        String[] rejectedNames = fragment.rejectedItemNames.split(",");
        String html = "";
        int counter = 1;

        String name;
        for (Iterator iterator = Arrays.asList(rejectedNames).iterator(); iterator.hasNext(); counter++) {
            name = (String) iterator.next();
            html = html + counter + ". " + name + "<br>";
        }

        return html;
    }

    public static BaseActivity dialogHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static void readTag(OrderO2OFragment fragment) {
        String fragmentTag = fragment.tag;
    }

    public static ImageView getSearchClearButton(OrderO2OFragment fragment) {
        return fragment.clearSearchButton;
    }

    public static Handler uiHandler(OrderO2OFragment fragment) {
        return fragment.handler;
    }

    public static Handler mainHandler(OrderO2OFragment fragment) {
        return fragment.handler;
    }

    public static View getRootView(OrderO2OFragment fragment) {
        return fragment.rootView;
    }

    public static BaseActivity confirmHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    /**
     * Rebuilds the grid with a new four-column manager and sets the plain itemAdapter as its
     * adapter, so no section header rows appear.
     */
    public static void setupItemGrid(OrderO2OFragment fragment) {
        fragment.gridLayoutManager = new GridLayoutManager(fragment.activity, 4);
        fragment.recyclerView.setLayoutManager(fragment.gridLayoutManager);
        Sale sale = Sale.create();
        sale.getExtraData().setItemBuffet(fragment.branchCode);
        sale.setSourceDeli("10000172");
        fragment.itemAdapter = new ItemAdapter(fragment.activity, fragment.filteredItems, sale);
        fragment.itemAdapter.setListener(new OrderItemClickListener(fragment));
        fragment.itemAdapter.notifyDataSetChanged();
        fragment.recyclerView.setAdapter(fragment.itemAdapter);
    }

    public static BaseActivity tableHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity activityOf(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity noteHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    /**
     * Items with customization options open the topping sheet with action code 4. Other items
     * either raise the quantity of the cart's last line or add a new line.
     */
    public static void addProductToCart(OrderO2OFragment fragment, ItemDetail productItem) {
        CustomizationOption customizations = productItem.getCustomizations();
        if (customizations != null && customizations.getOptions() != null) {
            ToppingFragment sheet = ToppingFragment.newInstance(productItem, "10000172",
                    new OrderO2OActionCallback(fragment, 4));
            sheet.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        } else {
            String itemId = productItem.getItemId();
            SaleDetail matchedItem = null;
            // Only the last cart line is merged with the same product
            if (!fragment.cartItems.isEmpty()) {
                // Only a match on the last line merges. For example, with cart [A, B], tapping B
                // raises B from 1 to 2, while tapping A adds a second A line.
                SaleDetail2 top = ListUtil.fromEnd(fragment.cartItems, 1);
                if (top.getItemIdOrEmpty().equals(itemId)) {
                    matchedItem = top;
                }
            }

            // A new line starts at quantity 0 so that the shared increment below brings it to 1.
            if (matchedItem == null) {
                matchedItem = ConverUtil.newSaleDetail(productItem, "10000172");
                matchedItem.setQuantity(0.0);
            }
            // The contains check stops a merged line from being added to the cart a second time.
            if (!fragment.cartItems.contains(matchedItem)) {
                ((ArrayList) fragment.cartItems).add(matchedItem);
            }
            matchedItem.setQuantity(matchedItem.getQuantity() + 1.0);
            fragment.orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Highlights the category whose section holds the first visible grid row, then smooth-scrolls
     * the category list to it.
     */
    public static void syncCategorySelection(OrderO2OFragment fragment) {
        int firstVisiblePosition = fragment.gridLayoutManager.findFirstVisibleItemPosition();
        ItemCategoryAdapter adapter = fragment.itemListAdapter;
        int n = fragment.categories.size() - 1;

        // Last category whose section starts at or above the first visible grid position
        SectionItemType selected;
        while (true) {
            if (n < 0) {
                selected = null;
                break;
            }

            SectionItemType item = fragment.categories.get(n);
            // Category n's header sits at getIndex() + n. With item indexes 0 and 5, the headers
            // are at 0 and 6, so a first visible row of 4 selects the first category and a row of
            // 6 selects the second.
            if (item.getIndex() + n <= firstVisiblePosition) {
                selected = item;
                break;
            }

            --n;
        }

        // When no category qualifies, the selection becomes null and the category list does not
        // scroll.
        adapter.selectedItem = selected;
        fragment.itemListAdapter.notifyDataSetChanged();
        SectionItemType selectedItem = fragment.itemListAdapter.selectedItem;
        if (selectedItem != null) {
            int i = fragment.categories.indexOf(selectedItem);
            fragment.categoryLayoutManager.findFirstVisibleItemPosition();
            fragment.headerScroller.setTargetPosition(i);
            fragment.categoryLayoutManager.startSmoothScroll(fragment.headerScroller);
        }

    }

    public static RequestServiceAdapter getCartAdapter(OrderO2OFragment fragment) {
        return fragment.orderAdapter;
    }

    public static void showCancelRequest(OrderO2OFragment fragment, OrderSnapshot snapshot, int position) {
        DialogCancelRequestFragment dialog = DialogCancelRequestFragment.newInstance(snapshot, new OrderO2OCallback(fragment, position));
        dialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void showRequestDialog(OrderO2OFragment fragment, OrderSnapshot snapshot, int position) {
        OrderO2OCancelDialog cancelDialog = new OrderO2OCancelDialog(fragment, fragment.activity, snapshot, position);
        cancelDialog.setupViews();
        cancelDialog.show();
    }

    public static Handler getHandler(OrderO2OFragment fragment) {
        return fragment.handler;
    }

    public static BaseActivity receiverHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity toppingHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    /**
     * Marks the snapshot object itself cancelled with reason NOT_AVAILABLE before the request,
     * then posts it alone; the callback receives the position of the order to remove.
     */
    public static void cancelOrderRequest(OrderO2OFragment fragment, OrderSnapshot snapshot, int position) {
        snapshot.setOrderState("cancelled");
        snapshot.setReasonCanceled("NOT_AVAILABLE");
        ArrayList orders = new ArrayList();
        orders.add(snapshot);
        DmRevisionObjectsResponse request = new DmRevisionObjectsResponse();
        request.setData(orders);
        fragment.showProgress(fragment.activity);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue(App.getInstance().createReportApi().fetchDeviceOrderList(request)
                , new OrderO2OCallback(fragment, position)
                , new OrderO2OActionCallback(fragment, 0));
    }

    public static BaseActivity cancelRequestHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity cancelAllHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    /**
     * Finds the table's open sales. A grouped table whose group sale exists is reduced to that one
     * sale. Several sales open a chooser, one sale opens directly and none starts a new sale.
     */
    public static void openTableOrders(OrderO2OFragment fragment, DiningTable table) {
        ArrayList<Sale> sales = fragment.orderStore.getOpenSalesByTable(table.getTableId());
        if (table.hasTranIdGroup()) {
            Sale group = fragment.orderStore.findSale(table.getTranIdGroup());
            if (group != null) {
                sales.clear();
                sales.add(group);
            }
        }

        if (sales.size() > 1) {
            DialogContextFragment contextDialog = new DialogContextFragment();
            ArrayList<ListItem> menuItems = new ArrayList<>();
            int orderIndex = 1;

            for (Sale entity : sales) {
                ListItem menuItem = new ListItem();
                // Each entry shows its number in the list and the sale total; it is tagged with
                // the Sale at position 1, while the add entry uses position 0.
                menuItem.setTitle(fragment.activity.getString(R.string.orders) + "  ("
                        + orderIndex
                        + "),   "
                        + CurrencyFormat.formatPlainAmount(entity.getTotalAmount()));
                menuItem.setPosition(1);
                menuItem.setTag(entity);
                orderIndex++;
                menuItems.add(menuItem);
            }

            ListItem addItem = new ListItem();
            addItem.setTitle(fragment.getString(R.string.add));
            addItem.setPosition(0);
            // The add entry is offered only for tables that are not in a group.
            if (!table.hasTranIdGroup()) {
                menuItems.add(addItem);
            }

            contextDialog.disableDefaultItems();
            contextDialog.getItems().clear();
            contextDialog.getItems().addAll(menuItems);
            contextDialog.setTitle(table.getTableName());
            // The dispatcher receives the same menuItems list, so it can map a choice back to its
            // tagged Sale.
            contextDialog.setListener(new TableOrderDispatcher(fragment, table, menuItems, 3));
            contextDialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        } else if (!sales.isEmpty()) {
            fragment.openOrderForTable(sales.get(0), table);
        } else {
            fragment.openOrderForTable(null, table);
        }

    }

    public static BaseActivity editHost(OrderO2OFragment fragment) {
        return fragment.activity;
    }

    public static void showGoTableDialog(OrderO2OFragment fragment, DiningTable table) {
        // Clears pendingOrders first, so if the screen closes without being marked handled,
        // onDestroy syncs an empty list.
        fragment.pendingOrders.clear();
        OrderO2OGoTableDialog dialog = new OrderO2OGoTableDialog(fragment, fragment.activity, table);
        dialog.setOkText(R.string.go_table);
        dialog.setCancelText(R.string.ext_o2o);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reloads the menu and category headers and refills both item lists. It uses sectionAdapter,
     * itemListAdapter and itemAdapter, so setupViews must have run first.
     */
    public final void refreshItems() {
        allItems.clear();
        filteredItems.clear();
        PosSettings preferences = App.getInstance().getPosConfig().getSettings();
        ArrayList<ItemDetail> entities = itemDao.getMenuItems("", preferences.isConfigOrderTimeframe());
        setCategories(SalePosUtil.buildItemGroups(entities,
                App.getInstance().getPosStore().getItemsFromIds(branchCode)));
        // Headers are pushed as a fresh array, because setCategories rebuilds only the list.
        sectionAdapter.setHeaders(sectionItems.toArray(new GridHeaderItem[sectionItems.size()]));
        sectionAdapter.notifyDataSetChanged();
        itemListAdapter.notifyDataSetChanged();
        allItems.addAll(entities);
        filteredItems.addAll(entities);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the categories and rebuilds one grid header per category from its item index and
     * name.
     */
    public final void setCategories(ArrayList<SectionItemType> list) {
        categories.clear();
        categories.addAll(list);
        sectionItems.clear();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            SectionItemType category = (SectionItemType) iterator.next();
            sectionItems.add(new GridHeaderItem(category.getIndex(), category.getName()));
        }

    }

    /**
     * Inner receiver registered in onViewCreated for the new-order action; for each matching
     * broadcast it posts BackgroundTask 10 on the fragment's handler after 100 ms.
     */
    public class NewOrderReceiver extends BroadcastReceiver {
        public static final int defaultCode = 0;

        private NewOrderReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_NEW_ORDER_O2O".equals(intent.getAction())) {
                OrderO2OFragment.getHandler(OrderO2OFragment.this).postDelayed(new BackgroundTask(10), 100L);
            }

        }
    }
}
