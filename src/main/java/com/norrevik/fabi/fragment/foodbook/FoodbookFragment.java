/*
 * Shows and filters the online delivery orders for a store screen, with tabs for an all-orders
 * list and for per-type order lists. Orders reach the fragment from FoodbookCache through an
 * EventBus event and from a swipe or content refresh that starts SynService and schedules a
 * 15-second timeout. The All tab keeps a master list (orders), filters it by the delivery status
 * stored under KEYDELIVERY into filteredOrders, and binds it to a FoodbookAdapter with sticky
 * headers. The other tabs read FoodbookOrder rows by type from OnlineOrderCache into storeItems
 * for a FoodbookAdapter2. Many static helpers take the fragment as an argument so that listener
 * classes can reach its private state.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.FoodbookDetailPosMiniActivity;
import com.norrevik.fabi.adapter.foodbook.FoodbookAdapter;
import com.norrevik.fabi.adapter.foodbook.FoodbookAdapter2;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SoundPoolManager;
import com.norrevik.fabi.bussiness.delihub.FoodbookCache;
import com.norrevik.fabi.bussiness.delihub.OrderDetailPresenter;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.pref.SoundOrderCache;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.fragment.dialog.DialogSourceConfigFragment;
import com.norrevik.fabi.model.delivery.DeliveryOption;
import com.norrevik.fabi.model.eventbus.ActionOnlyEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.FoodbookSource;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.PosSourceConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.SaleComparators;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.FoodbookItemResponse2;
import app.stickyheader.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import android.view.Menu;

public class FoodbookFragment extends BaseRecycleFragment {

    protected static final String TAG = "FoodbookFragment";

    /**
     * Menu item ids for the delivery status popup. They are passed to menu.add in selectAllTab and
     * matched in onDeliveryMenuSelected, so each id must stay unique and the two places must
     * agree.
     */
    private static final int MENU_ALL = 0;
    private static final int MENU_WAIT_CONFIRM = 1;
    private static final int MENU_CONFIRMED = 3;
    private static final int MENU_WAIT_PICKUP = 4;
    private static final int MENU_ACCEPTED = 5;
    private static final int MENU_IN_PROCESS = 6;
    private static final int MENU_AHA_CANCELLED = 7;

    /**
     * updateBadgeCounts uses the two-minute value as the throttle between unforced server fetches.
     * The 15-second value is the delay before refreshRunnable runs after a refresh starts.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000L;
    private static final long TWO_MINUTES_MILLIS = 2 * ONE_MINUTE_MILLIS;
    private static final long FIFTEEN_SECONDS_MILLIS = 15 * 1000L;

    // Views
    private TextView iconNoti;
    private TextView shopName;
    private TextView textPickup;
    private TextView textDeliAt;
    private TextView textO2o;
    private TextView textShopee;
    private EditText searchInput;
    protected TextView settingText;
    private TextView noOrder;
    private TextView warning;
    private TextView configuration;

    /**
     * The plain adapters back the tab lists. The filtered adapters back the search results and are
     * rebuilt on each search.
     */
    protected FoodbookAdapter orderAdapter;
    protected FoodbookAdapter filteredOrderAdapter;
    protected FoodbookAdapter2 storeAdapter;
    protected FoodbookAdapter2 filteredStoreAdapter;
    /**
     * At most one sticky header decoration is attached at a time. Each adapter switch removes the
     * current one before it adds a new one.
     */
    protected StickyHeaderDecoration headerDecoration;

    private View lineAll, lineO2o, linePickup, lineDeliat, lineShopee;
    private View orderPick, orderDeliAt, orderStore, orderShopee;
    private View deliManagement;
    private View layoutAll;
    private View wrapPickup, wrapDeliat, wrapO2o;
    private View layoutWarning;
    private View clearButton;
    private TextView notiPickup, notiDeliat, notiO2o, notifiAll, notiShopee;
    private View layoutStatusOdOnline;
    private View orderDefer, layoutDefer, lineDefer;
    private TextView textDefer;


    // Orders
    private final ArrayList<OrderDetail> allOrders = new ArrayList<>();
    /**
     * filteredOrders is the All tab list after the status filter. orders holds every order from
     * the last non-null load, and filterOrders reads from it.
     */
    protected ArrayList<OrderDetail> filteredOrders = new ArrayList<>();
    protected ArrayList<FoodbookOrder> storeItems = new ArrayList<>();
    protected ArrayList<FoodbookOrder> filteredStoreItems = new ArrayList<>();
    protected ArrayList<OrderDetail> orders = new ArrayList<>();
    protected ArrayList<DeliveryOption> deliveryOptions = new ArrayList<>();
    /**
     * deliveryFilter is the status value used by filterOrders. "all" keeps every order. orderType
     * is the selected tab: "all", "PICK", "DELIAT", "STORE", "SHOPEE_TYPE" or "DEFER_DELI".
     */
    private String deliveryFilter = "all";
    private String orderType = "all";
    /**
     * Thresholds on active orders, meaning those not COMPLETED or CANCELLED. At 15 or more,
     * onOrdersLoaded shows the overload warning. Below 2, it checks whether the store or a source
     * is out of service.
     */
    private final int maxOrders = 15;
    private final int minOrders = 2;
    /**
     * lastLoadTime is the SystemClock.elapsedRealtime value of the last server fetch. initialLoad
     * controls whether a load with no new order to announce stops the sound. reloadPending marks a
     * refresh that is waiting for data.
     */
    private long lastLoadTime;
    private boolean initialLoad = true;
    private boolean reloadPending;
    protected boolean hasWaitingOrders;

    private final Runnable refreshRunnable = new FoodbookRefreshTask(this, 2);

    // Services & cache
    private OnlineOrderCache database;
    private PosFoodbookApi restApi;
    private PosSourceConfig storeInfo;

    // Search
    public String searchText = "";
    /**
     * Runs 700 ms after the last keystroke (see onSearchTextChanged). With text, it copies the
     * current tab's list into the search list and filters it on the search adapter. With empty
     * text, it hides the clear button and restores the normal adapter for the current tab.
     */
    protected Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            if (!searchText.isEmpty()) {
                clearButton.setVisibility(View.VISIBLE);
                if (getOrderType(FoodbookFragment.this).equals("all")) {
                    FoodbookFragment.showSearchOrderList(FoodbookFragment.this);
                    FoodbookAdapter adapter = filteredOrderAdapter;
                    ArrayList<OrderDetail> orders = FoodbookFragment.getSearchOrders(FoodbookFragment.this);
                    adapter.new FoodbookFilter(adapter, orders).filter(searchText);
                } else {
                    FoodbookFragment.showSearchItemList(FoodbookFragment.this);
                    FoodbookAdapter2 adapter = filteredStoreAdapter;
                    ArrayList<FoodbookOrder> items = filteredStoreItems;
                    adapter.new FoodbookFilter(adapter, items).filter(searchText);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                if (getOrderType(FoodbookFragment.this).equals("all")) {
                    showAllOrders();
                } else {
                    showStoreOrders();
                }
            }
        }
    };

    /**
     * Guards against a store config that has not loaded yet. The dialog gets a new PosSourceConfig
     * built from storeInfo, not the storeInfo field itself.
     */
    public static void openSourceConfigDialog(FoodbookFragment fragment) {
        PosSourceConfig config = fragment.storeInfo;
        if (config == null) {
            ToastUtil.showToastText("data is null");
            return;
        }
        fragment.openStoreDialog(new PosSourceConfig(config));
    }

    public static void openCateActivity(FoodbookFragment fragment) {
        CateActivity.openDeliManagement(fragment.activity);
    }

    /**
     * The order opens in FoodbookDetailPosMiniActivity on a POS mini, or on device type two with
     * the phone UI enabled. Every other setup passes it to the onOrderOpened hook inside this
     * screen.
     */
    public static void openOrderDetail(FoodbookFragment fragment, OrderDetail order) {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isPosMini() && (!settings.isDeviceTypeTwo() || !settings.isEnableUiPhone())) {
            fragment.onOrderOpened(order);
            return;
        }
        Intent intent = new Intent(fragment.activity, FoodbookDetailPosMiniActivity.class);
        intent.putExtra("KEY_DATA", order);
        fragment.activity.startActivity(intent);
    }

    /**
     * Acts only if a refresh is still pending, because the DELI_ORDER_DATA event clears
     * reloadPending when data arrives. With no cached orders at all, onOrdersLoaded(null) shows
     * the network error state. Otherwise the cached list stays and only a toast appears.
     */
    public static void onRefreshTimeout(FoodbookFragment fragment) {
        if (fragment.isAdded() && fragment.reloadPending) {
            fragment.reloadPending = false;
            if (FoodbookCache.getInstance().getFoodbooks() == null) {
                fragment.onOrdersLoaded(null);
                return;
            }
            ToastUtil.showToastResId(R.string.error_network);
            fragment.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Updates the status chip from the loaded store config and keeps a copy in storeInfo.
     * onOrdersLoaded later reads that copy for its out-of-service warning. A null config leaves
     * both the previous storeInfo and the chip unchanged.
     */
    public static void onStoreInfoLoaded(FoodbookFragment fragment, FoodbookItemResponse2 response) {
        PosSourceConfig config = response.getData();
        if (config == null) {
            return;
        }

        fragment.storeInfo = new PosSourceConfig(config);
        // Only the exact status "ACTIVE" counts as selling. Any other status, including null,
        // falls through to the temporarily closed appearance.
        if ("ACTIVE".equals(fragment.storeInfo.getStatus())) {
            if (fragment.storeInfo.hasInactiveSource()) {
                fragment.layoutStatusOdOnline.setVisibility(View.VISIBLE);
                fragment.iconNoti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noti_warning, 0, 0, 0);
            } else {
                fragment.layoutStatusOdOnline.setVisibility(View.GONE);
                fragment.iconNoti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_active, 0, 0, 0);
            }

            fragment.iconNoti.setBackgroundResource(R.drawable.border_color_3c_coner_25);
            PosHelper.setText(fragment.iconNoti, R.string.currently_selling);
            return;
        }

        fragment.layoutStatusOdOnline.setVisibility(View.GONE);
        fragment.iconNoti.setBackgroundResource(R.drawable.border_color_f2_coner_25);
        PosHelper.setText(fragment.iconNoti, R.string.temporarily_closed);
        fragment.iconNoti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_inactive, 0, 0, 0);
    }

    /**
     * The chosen status is stored under KEYDELIVERY and then read back, so the filter survives
     * across sessions. For example, MENU_IN_PROCESS stores "IN PROCESS" with a space, and
     * filterOrders then keeps only orders whose status equals that string. An id with no case
     * leaves the stored value unchanged, but the label still takes that item's title.
     */
    public static void onDeliveryMenuSelected(FoodbookFragment fragment, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ALL:
                fragment.preferences.putString("KEYDELIVERY", "all");
                break;

            case MENU_WAIT_CONFIRM:
                fragment.preferences.putString("KEYDELIVERY", "WAIT_CONFIRM");
                break;

            case MENU_CONFIRMED:
                fragment.preferences.putString("KEYDELIVERY", "CONFIRMED");
                break;

            case MENU_ACCEPTED:
                fragment.preferences.putString("KEYDELIVERY", "ACCEPTED");
                break;

            case MENU_IN_PROCESS:
                fragment.preferences.putString("KEYDELIVERY", "IN PROCESS");
                break;

            case MENU_AHA_CANCELLED:
                fragment.preferences.putString("KEYDELIVERY", "AHA_CANCELLED");
                break;

            case MENU_WAIT_PICKUP:
                fragment.preferences.putString("KEYDELIVERY", "WAIT_PICKUP");
                break;
        }

        fragment.settingText.setText(item.getTitle());
        String status = fragment.preferences.getString("KEYDELIVERY", "all");
        fragment.deliveryFilter = status;
        fragment.filterOrders(status);
    }

    public static void openSearchOrderDetail(FoodbookFragment fragment, OrderDetail order) {
        PosSettings settings = PosHelper.settings();
        if (!settings.isPosMini() && (!settings.isDeviceTypeTwo() || !settings.isEnableUiPhone())) {
            fragment.onOrderOpened(order);
            return;
        }
        Intent intent = new Intent(fragment.activity, FoodbookDetailPosMiniActivity.class);
        intent.putExtra("KEY_DATA", order);
        fragment.activity.startActivity(intent);
    }

    public static void showErrorDialog(FoodbookFragment fragment, ApiException e) {
        String message = fragment.activity.getString(R.string.error_network) + "\n";
        PosHelper.toastWithError(e, message);
    }

    /**
     * Each typed tab follows the same steps: reset all tab colours, highlight its own label and
     * indicator, record orderType, then load that type from the local database.
     */
    public static void selectDeliAtTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.textDeliAt, fragment.lineDeliat);
        fragment.orderType = "DELIAT";
        fragment.loadOrdersByType("DELIAT");
    }

    /**
     * This has no null check, unlike showSourceConfigDialog. It must only be called once storeInfo
     * has been loaded.
     */
    public static void reopenSourceConfigDialog(FoodbookFragment fragment) {
        fragment.openStoreDialog(new PosSourceConfig(fragment.storeInfo));
    }

    public static void showOrderError(FoodbookFragment fragment, ApiException e) {
        String message = fragment.activity.getString(R.string.error_network) + "\n";
        PosHelper.toastWithError(e, message);
    }

    public static void clearSearch(FoodbookFragment fragment) {
        fragment.searchInput.setText("");
    }

    public static void selectStoreTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.textO2o, fragment.lineO2o);
        fragment.orderType = "STORE";
        fragment.loadOrdersByType("STORE");
    }

    public static void showSourceConfigDialog(FoodbookFragment fragment) {
        PosSourceConfig config = fragment.storeInfo;
        if (config == null) {
            ToastUtil.showToastText("data is null");
            return;
        }
        fragment.openStoreDialog(new PosSourceConfig(config));
    }

    public static void selectShopeeTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.textShopee, fragment.lineShopee);
        fragment.orderType = "SHOPEE_TYPE";
        fragment.loadOrdersByType("SHOPEE_TYPE");
    }

    public static void selectDeferTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.textDefer, fragment.lineDefer);
        fragment.orderType = "DEFER_DELI";
        fragment.loadOrdersByType("DEFER_DELI");
    }

    /**
     * A tap on All while All is already selected opens the status filter popup. A tap from another
     * tab switches back and reapplies the saved filter.
     */
    public static void selectAllTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.settingText, fragment.lineAll);
        if (fragment.orderType.equals("all")) {
            // Already on this tab: offer the delivery status filter
            PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.settingText, Gravity.BOTTOM);
            String allTitle = fragment.getResources().getString(R.string.tat_ca);
            Menu menu = popupMenu.getMenu();
            // The third argument of add is the display order, so the popup lists items by that
            // value, not by item id.
            menu.add(0, MENU_ALL, 1, allTitle);
            menu.add(0, MENU_WAIT_CONFIRM, 2, fragment.getResources().getString(R.string.cho_xac_nhan));
            menu.add(0, MENU_CONFIRMED, 3, fragment.getResources().getString(R.string.da_xac_nhan));
            menu.add(0, MENU_ACCEPTED, 4, fragment.getResources().getString(R.string.da_nhan_don_hang));
            menu.add(0, MENU_WAIT_PICKUP, 5, fragment.getResources().getString(R.string.dang_tra_do));
            menu.add(0, MENU_IN_PROCESS, 6, fragment.getResources().getString(R.string.dang_van_chuyen));
            menu.add(0, MENU_AHA_CANCELLED, 7, fragment.getResources().getString(R.string.parnter_deliver_fail));
            popupMenu.setOnMenuItemClickListener(new FoodbookFragmentListener(fragment, 3));
            popupMenu.show();
            return;
        }
        // showAllOrders rebuilds orderAdapter before filterOrders runs, because filterOrders
        // notifies that adapter.
        fragment.orderType = "all";
        fragment.deliveryFilter = fragment.preferences.getString("KEYDELIVERY", "all");
        fragment.showAllOrders();
        fragment.filterOrders(fragment.deliveryFilter);
    }

    public static String getOrderType(FoodbookFragment fragment) {
        return fragment.orderType;
    }

    public static OnlineOrderCache getDatabase(FoodbookFragment fragment) {
        return fragment.database;
    }

    /**
     * Takes a snapshot of the filtered All list into allOrders and binds a new search adapter to
     * it. The sticky header decoration is removed and not replaced, so search results have no
     * headers. The headerDecoration field still points at the removed decoration until
     * showAllOrders or showStoreOrders replaces it.
     */
    public static void showSearchOrderList(FoodbookFragment fragment) {
        fragment.allOrders.clear();
        fragment.allOrders.addAll(fragment.filteredOrders);
        fragment.filteredOrderAdapter = new FoodbookAdapter(fragment.activity, fragment.allOrders,
                new FoodbookFragmentListener(fragment, 5));
        fragment.recyclerView.setAdapter(fragment.filteredOrderAdapter);

        if (fragment.headerDecoration != null) {
            fragment.recyclerView.removeItemDecoration(fragment.headerDecoration);
        }

        fragment.filteredOrderAdapter.notifyDataSetChanged();
    }

    public static ArrayList<OrderDetail> getSearchOrders(FoodbookFragment fragment) {
        return fragment.allOrders;
    }

    /**
     * Does the same as showSearchOrderList for the typed tabs. filteredStoreItems is refilled from
     * storeItems and bound to a new FoodbookAdapter2 without headers.
     */
    public static void showSearchItemList(FoodbookFragment fragment) {
        fragment.filteredStoreItems.clear();
        fragment.filteredStoreItems.addAll(fragment.storeItems);
        fragment.filteredStoreAdapter = new FoodbookAdapter2(fragment.activity, fragment.filteredStoreItems,
                new FoodbookOnlineActionListener(fragment));
        fragment.recyclerView.setAdapter(fragment.filteredStoreAdapter);

        if (fragment.headerDecoration != null) {
            fragment.recyclerView.removeItemDecoration(fragment.headerDecoration);
        }

        fragment.filteredStoreAdapter.notifyDataSetChanged();
    }

    /**
     * Each of the activity accessors below returns the same activity field.
     */
    public static BaseActivity getBaseActivity(FoodbookFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getHostActivity(FoodbookFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(FoodbookFragment fragment) {
        return fragment.activity;
    }

    public static void showOrderDialog(FoodbookFragment fragment, OrderDetail order) {
        new DeleteOrderOnlineDialog(fragment, fragment.activity, order).show();
    }

    public static BaseActivity getCurrentActivity(FoodbookFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getAttachedActivity(FoodbookFragment fragment) {
        return fragment.activity;
    }

    public static View getClearButton(FoodbookFragment fragment) {
        return fragment.clearButton;
    }

    /**
     * Colours a tab label and its indicator line blue. resetTabColors undoes this for every tab.
     */
    public static void highlightTab(TextView label, View indicator) {
        label.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
        indicator.setBackgroundColor(App.getInstance().getResources().getColor(R.color.blue_one));
    }

    public static void selectPickupTab(FoodbookFragment fragment) {
        fragment.resetTabColors();
        highlightTab(fragment.textPickup, fragment.linePickup);
        fragment.orderType = "PICK";
        fragment.loadOrdersByType("PICK");
    }

    /**
     * Debounces search. Each change cancels the pending filter and reschedules it, so typing "abc"
     * quickly runs the filter once, 700 ms after the "c".
     */
    public final void onSearchTextChanged(String query) {
        handler.removeCallbacks(filterRunnable);
        searchText = query;
        handler.postDelayed(filterRunnable, 700);
    }

    @Override
    public int getLayoutId() {
        // Chooses the phone layout or the tablet layout. Both must define every view id that
        // onCreateView looks up.
        return PosHelper.isPhoneLayout() ? R.layout.fragment_foodbook_phone : R.layout.fragment_foodbook;
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The database and API are set here, before any view exists. updateBadgeCounts and
        // loadOrdersByType rely on database not being null.
        database = OnlineOrderCache.getInstance(activity);
        restApi = PosHelper.foodbookApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Binds every view used later. Views missing from the inflated layout would be null and
        // fail on first use.
        View view = super.onCreateView(inflater, container, savedInstance);
        noOrder = view.findViewById(R.id.no_order);
        shopName = view.findViewById(R.id.shop_name);
        settingText = view.findViewById(R.id.settingText);
        orderPick = view.findViewById(R.id.order_pick);
        orderDeliAt = view.findViewById(R.id.order_deli_at);
        orderStore = view.findViewById(R.id.order_store);
        orderShopee = view.findViewById(R.id.order_shopee);
        wrapPickup = view.findViewById(R.id.wrap_pickup);
        wrapDeliat = view.findViewById(R.id.wrap_deliat);
        wrapO2o = view.findViewById(R.id.wrap_o2o);
        orderDefer = view.findViewById(R.id.order_defer);
        layoutDefer = view.findViewById(R.id.layout_defer);
        lineDefer = view.findViewById(R.id.line_defer);
        textDefer = view.findViewById(R.id.text_defer);
        notiPickup = view.findViewById(R.id.noti_pickup);
        notiDeliat = view.findViewById(R.id.noti_deliat);
        notiO2o = view.findViewById(R.id.noti_o2o);
        notifiAll = view.findViewById(R.id.notifi_all);
        notiShopee = view.findViewById(R.id.noti_shopee);
        layoutAll = view.findViewById(R.id.layout_all);
        lineAll = view.findViewById(R.id.line_all);
        lineDeliat = view.findViewById(R.id.line_deliat);
        linePickup = view.findViewById(R.id.line_pickup);
        lineO2o = view.findViewById(R.id.line_o2o);
        lineShopee = view.findViewById(R.id.line_shopee);
        textPickup = view.findViewById(R.id.text_pickup);
        textDeliAt = view.findViewById(R.id.text_deli_at);
        textO2o = view.findViewById(R.id.text_o2o);
        textShopee = view.findViewById(R.id.text_shopee);
        iconNoti = view.findViewById(R.id.icon_noti);
        searchInput = view.findViewById(R.id.search);
        clearButton = view.findViewById(R.id.clear);
        warning = view.findViewById(R.id.warning);
        deliManagement = view.findViewById(R.id.deli_management);
        layoutWarning = view.findViewById(R.id.layout_warning);
        configuration = view.findViewById(R.id.configuration);
        layoutStatusOdOnline = view.findViewById(R.id.layout_status_od_online);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending refresh timeout so it cannot run after the fragment is destroyed.
        // Unregistration errors are ignored, for example when the subscriber was never registered.
        handler.removeCallbacks(refreshRunnable);
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignore) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadFoodbook(ActionOnlyEvent event) {
        String action = event.getAction();
        if (action == null) {
            action = "LOAD_LOCAL";
        }

        if ("DELI_ORDER_DATA".equals(action)) {
            FoodbookCache cache = FoodbookCache.getInstance();
            ArrayList<OrderDetail> orders = cache.getFoodbooks();
            // Data has arrived, so the pending flag is cleared and the timeout is cancelled.
            // wasPending keeps the earlier value to decide whether the user needs a network error
            // toast.
            boolean wasPending = reloadPending;
            reloadPending = false;
            handler.removeCallbacks(refreshRunnable);

            // Stale cached data that is not null does not replace the list. Only the spinner
            // stops, with a toast if a refresh was pending. Fresh data, or a null list, goes
            // through onOrdersLoaded.
            if (cache.isStale() && orders != null) {
                if (wasPending) {
                    ToastUtil.showToastResId(R.string.error_network);
                }
                swipeRefresh.setRefreshing(false);
            } else {
                onOrdersLoaded(orders);
            }

            // false lets the throttle skip a server fetch if one ran less than two minutes ago.
            // The badge counts are still refreshed from the database.
            updateBadgeCounts(false);
        } else if ("RELOAD_ORDER".equals(action) && !"all".equals(orderType)) {
            loadOrdersByType(orderType);
            onReloadRequired();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the store adapter and then the All adapter, which leaves the All list attached
        // and ensures orderAdapter exists before any filterOrders call.
        showStoreOrders();
        showAllOrders();

        deliveryOptions.clear();
        // Each delivery option has a label, the preference key that stores whether it is selected,
        // and the status value. Only "all" is selected by default.
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.tat_ca), "KEY_SELECT_DELIVERY_ALL", "all", preferences.getBoolean("KEY_SELECT_DELIVERY_ALL", true)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.cho_xac_nhan), "KEY_SELECT_DELIVERY_WAIT_CONFIRM", "WAIT_CONFIRM", preferences.getBoolean("KEY_SELECT_DELIVERY_WAIT_CONFIRM", false)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.da_xac_nhan), "KEY_SELECT_DELIVERY_CONFIRMED", "CONFIRMED", preferences.getBoolean("KEY_SELECT_DELIVERY_CONFIRMED", false)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.da_nhan_don_hang), "KEY_SELECT_DELIVERY_ACCEPTED", "ACCEPTED", preferences.getBoolean("KEY_SELECT_DELIVERY_ACCEPTED", false)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.assigning), "KEY_SELECT_DELIVERY_ASSIGNING", "ASSIGNING", preferences.getBoolean("KEY_SELECT_DELIVERY_ASSIGNING", false)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.dang_van_chuyen), "KEY_SELECT_DELIVERY_IN_PROCESS", "IN PROCESS", preferences.getBoolean("KEY_SELECT_DELIVERY_IN_PROCESS", false)));
        deliveryOptions.add(new DeliveryOption(getResources().getString(R.string.parnter_deliver_fail), "KEY_SELECT_DELIVERY_AHA_CANCELLED", "AHA_CANCELLED", preferences.getBoolean("KEY_SELECT_DELIVERY_AHA_CANCELLED", false)));

        // Registration comes after the view setup because the event handler touches views and
        // adapters.
        EventBusUtils.registerSubscriber(this);

        // The number passed to each FoodbookClickListener selects the action for that view, so
        // every view here must keep its own code.
        layoutAll.setOnClickListener(new FoodbookClickListener(this, 2));
        orderPick.setOnClickListener(new FoodbookClickListener(this, 4));
        orderDeliAt.setOnClickListener(new FoodbookClickListener(this, 5));
        orderStore.setOnClickListener(new FoodbookClickListener(this, 6));
        orderShopee.setOnClickListener(new FoodbookClickListener(this, 7));
        orderDefer.setOnClickListener(new FoodbookClickListener(this, 8));
        deliManagement.setOnClickListener(new FoodbookClickListener(this, 9));
        iconNoti.setOnClickListener(new FoodbookClickListener(this, 10));
        configuration.setOnClickListener(new FoodbookClickListener(this, 0));
        warning.setOnClickListener(new FoodbookClickListener(this, 1));
        searchInput.addTextChangedListener(new FoodbookSearchWatcher(this));
        clearButton.setOnClickListener(new FoodbookClickListener(this, 3));

        StoreInfo storeInfo = App.getInstance().getPosData();
        shopName.setText(storeInfo.getStoreName());

        PosSettings settings = App.getInstance().getPosConfig().getSettings();

        wrapPickup.setVisibility(settings.isShowTabPickup() ? View.VISIBLE : View.GONE);
        wrapDeliat.setVisibility(settings.isShowTabDeliat() ? View.VISIBLE : View.GONE);
        // The O2O tab is hidden on a POS mini even when it is enabled in the settings.
        wrapO2o.setVisibility(settings.isShowTabO2o() && !settings.isPosMini() ? View.VISIBLE : View.GONE);
        layoutDefer.setVisibility(settings.isOnlineOrderDeferMode() ? View.VISIBLE : View.GONE);

        // Shows the last cached orders at once, if any, while SynService fetches new ones.
        ArrayList<OrderDetail> lastkownOrders = FoodbookCache.getInstance().getFoodbooks();
        if (lastkownOrders != null) {
            onOrdersLoaded(lastkownOrders);
        }

        SynService.startRefresh();
        updateBadgeCounts(true);
    }

    /**
     * Empty hook, called after a RELOAD_ORDER event reloads a typed tab.
     */
    public void onReloadRequired() {
    }

    /**
     * Starts a refresh cycle in the same way as onRefresh, after the base class shows the content.
     * The timeout is reset first, so a repeated call only keeps the latest 15-second timer.
     */
    @Override
    public final void showContent() {
        super.showContent();
        reloadPending = true;
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, FIFTEEN_SECONDS_MILLIS);
        SynService.startRefresh();
        updateBadgeCounts(true);
    }

    @Override
    public final void onRefresh() {
        reloadPending = true;
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, FIFTEEN_SECONDS_MILLIS);
        SynService.startRefresh();
        updateBadgeCounts(true);
    }

    /**
     * Empty hooks that a subclass can override. onOrdersLoaded calls onFirstOrderChanged with the
     * first filtered order, or onOrderOpened(null) when the filtered list is empty.
     */
    public void onOrderOpened(OrderDetail order) {
    }

    public void onFirstOrderChanged(OrderDetail order) {
    }

    /**
     * Requests the POS status for the current shop and store. The result goes to two
     * FoodbookFragmentListener instances with codes 1 and 2, which enqueue2 uses as its callbacks.
     */
    public final void fetchOrders() {
        SessionInfo pos = App.getInstance().getPosConfig();
        String shopId = pos.getShopId();
        String storeId = pos.getStoreId();

        PosFoodbookApi api = PosHelper.foodbookApi();
        new ApiRequest().enqueue2(
                api.getPosStatus(
                        shopId,
                        storeId
                ),
                new FoodbookFragmentListener(this, 1),
                new FoodbookFragmentListener(this, 2)
        );
    }

    public final void openStoreDialog(PosSourceConfig config) {
        DialogSourceConfigFragment.newInstance(config, new FoodbookFragmentListener(this, 4))
                .show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Rebuilds filteredOrders from orders for one status and counts WAIT_CONFIRM orders among the
     * kept ones for the All badge. For example, three orders with two waiting give a badge of "2"
     * under "all", but no badge under "CONFIRMED". The empty message depends on orders, not on the
     * filtered list.
     */
    public final void filterOrders(String status) {
        filteredOrders.clear();
        hasWaitingOrders = false;

        if (orders.isEmpty()) {
            noOrder.setVisibility(View.VISIBLE);
        } else {
            noOrder.setVisibility(View.GONE);
        }

        int waitingCount = 0;
        if (status.equals("all")) {
            for (OrderDetail order : orders) {
                filteredOrders.add(order);
                if ("WAIT_CONFIRM".equals(order.getStatus())) {
                    hasWaitingOrders = true;
                    waitingCount++;
                }
            }
        } else {
            for (OrderDetail order : orders) {
                if (order.getStatus().equals(status)) {
                    filteredOrders.add(order);
                    if ("WAIT_CONFIRM".equals(order.getStatus())) {
                        hasWaitingOrders = true;
                        waitingCount++;
                    }
                }
            }
        }

        if (waitingCount > 0) {
            notifiAll.setVisibility(View.VISIBLE);
            notifiAll.setText(waitingCount + "");
        } else {
            notifiAll.setVisibility(View.GONE);
        }

        // Sorting happens after filtering so the adapter always receives the list in comparator
        // order. The adapter holds filteredOrders itself, so a notify is enough.
        Collections.sort(filteredOrders, SaleComparators.foodbookComparator);
        orderAdapter.notifyDataSetChanged();
    }

    public final void resetTabColors() {
        settingText.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        textO2o.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        textDeliAt.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        textPickup.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        textDefer.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        textShopee.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        lineAll.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        lineO2o.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        linePickup.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        lineDeliat.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        lineDefer.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        lineShopee.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
    }

    /**
     * Builds a new adapter on the shared filteredOrders list and replaces the sticky header
     * decoration so the headers follow the new adapter.
     */
    public final void showAllOrders() {
        orderAdapter = new FoodbookAdapter(activity, filteredOrders, new FoodbookFragmentListener(this, 0));
        recyclerView.setAdapter(orderAdapter);

        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }

        headerDecoration = new StickyHeaderDecoration(orderAdapter);
        recyclerView.addItemDecoration(headerDecoration);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Works like showAllOrders for storeItems. loadOrdersByType calls it each time before
     * refilling storeItems.
     */
    public final void showStoreOrders() {
        storeAdapter = new FoodbookAdapter2(activity, storeItems, new FoodbookOrderActionListener(this));
        recyclerView.setAdapter(storeAdapter);

        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }

        headerDecoration = new StickyHeaderDecoration(storeAdapter);
        recyclerView.addItemDecoration(headerDecoration);
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a full order list for the All tab. The steps are: play or stop the new-order sound,
     * copy the list into orders, count active orders for the warning banner, filter and sort, then
     * report the first order. When the list is not null and another tab is selected, nothing
     * changes except the spinner.
     */
    public final void onOrdersLoaded(ArrayList<OrderDetail> orderList) {
        if (orderList != null) {
            if (orderType.equals("all")) {
                boolean hasWaiting = false;
                for (OrderDetail order : orderList) {
                    if ("WAIT_CONFIRM".equals(order.getStatus())) {
                        hasWaiting = true;
                        break;
                    }
                }

                PosSettings posSettings = App.getInstance().getPosConfig().getSettings();
                boolean playSound = false;

                // In full voice mode, each WAIT_CONFIRM order is announced only once, because its
                // code is stored in SoundOrderCache. For example, if order A has already been
                // played and B is new, only B triggers a sound. Otherwise any waiting order
                // triggers the sound on every load.
                if (posSettings.isVoiceOrderOnlineFull()) {
                    // Announce each waiting order only once
                    SoundOrderCache soundCache = new SoundOrderCache();
                    for (OrderDetail order : orderList) {
                        if ("WAIT_CONFIRM".equals(order.getStatus())) {
                            if (!soundCache.isPlayed(order.getFoodbookCode())) {
                                soundCache.markPlayed(order.getFoodbookCode());
                                playSound = true;
                            }
                        }
                    }
                } else {
                    for (OrderDetail order : orderList) {
                        if ("WAIT_CONFIRM".equals(order.getStatus())) {
                            playSound = true;
                            break;
                        }
                    }
                }

                if (playSound) {
                    PosSettings settings = PosHelper.settings();
                    SoundPoolManager soundPlayer = App.getInstance().getSoundManager();
                    if (settings.isVoiceOrderOnline()) {
                        soundPlayer.playDelivery();
                    } else {
                        soundPlayer.stopPlaying();
                    }
                } else if (initialLoad) {
                    App.getInstance().getSoundManager().stopPlaying();
                }

                initialLoad = hasWaiting;
                orders.clear();
                orders.addAll(orderList);

                int activeOrderCount = 0;
                for (OrderDetail order : orders) {
                    // Delivery-at orders that have moved past WAIT_CONFIRM push their current
                    // status into OrderDetailPresenter's cached order.
                    if (order.isDeliveryAtOrder() && !"WAIT_CONFIRM".equals(order.getStatus())) {
                        OrderDetailPresenter.updateCachedOrder(order, order.getStatus());
                    }

                    if (!"COMPLETED".equals(order.getStatus()) && !"CANCELLED".equals(order.getStatus())) {
                        activeOrderCount++;
                    }
                }

                // Example: 15 active orders show the overload warning. With 1 active order and the
                // store, or any one source, OUT_OF_SERVICE, the out-of-service message shows
                // instead. Before storeInfo has loaded, the banner stays hidden below 15.
                if (activeOrderCount >= maxOrders) {
                    PosHelper.setHtmlText(warning, R.string.warning_od_online);
                    layoutWarning.setVisibility(View.VISIBLE);
                } else {
                    layoutWarning.setVisibility(View.GONE);

                    if (activeOrderCount < minOrders && storeInfo != null) {
                        if ("OUT_OF_SERVICE".equals(storeInfo.getStatus())) {
                            PosHelper.setHtmlText(warning, R.string.mes_od_online2);
                            layoutWarning.setVisibility(View.VISIBLE);
                        } else {
                            ArrayList<FoodbookSource> sourceConfigs = storeInfo.getSourceConfig();
                            for (FoodbookSource source : sourceConfigs) {
                                if ("OUT_OF_SERVICE".equals(source.getStatus())) {
                                    PosHelper.setHtmlText(warning, R.string.mes_od_online2);
                                    layoutWarning.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }

                setListVisible(true);
                // Filtering runs after orders has been refilled, so the status filter and badge
                // reflect this load.
                filterOrders(deliveryFilter);

                if (!filteredOrders.isEmpty()) {
                    OrderDetail firstOrder = filteredOrders.get(0);
                    onFirstOrderChanged(firstOrder);
                } else {
                    onOrderOpened(null);
                }

                if (!orderType.equals("DELIAT") && !orderType.equals("PICK")) {
                    if (orders.isEmpty()) {
                        noOrder.setText(R.string.no_order);
                        noOrder.setVisibility(View.VISIBLE);
                    } else {
                        noOrder.setVisibility(View.GONE);
                    }
                }
            }
        } else if (orderType.equals("all")) {
            noOrder.setVisibility(View.GONE);
            showNetworkError(true);
            onOrderOpened(null);
        }
        // Every path ends here, so the refresh spinner stops whether or not the load succeeded.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Reads one order type from the local database and shows it in the typed-tab list. A null
     * result leaves the list empty and shows the empty message.
     */
    public final void loadOrdersByType(String type) {
        showStoreOrders();
        ArrayList<FoodbookOrder> orders = database.getOrdersByType(type);
        storeItems.clear();
        if (orders != null) {
            noOrder.setVisibility(View.GONE);
            setListVisible(true);
            storeItems.addAll(orders);
        } else {
            noOrder.setVisibility(View.VISIBLE);
        }
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the Shopee, pickup, delivery-at and O2O badges from the database. Each badge is
     * hidden at zero. The defer tab has no badge here.
     */
    public final void updateBadgeCounts(boolean forceRefresh) {
        int pickupCount = database.countOrdersByType("PICK");
        int deliAtCount = database.countOrdersByType("DELIAT");
        int storeCount = database.countOrdersByType("STORE");
        int shopeeCount = database.countOrdersByType("SHOPEE_TYPE");

        if (shopeeCount > 0) {
            notiShopee.setVisibility(View.VISIBLE);
            notiShopee.setText(shopeeCount + "");
        } else {
            notiShopee.setVisibility(View.GONE);
        }

        if (pickupCount > 0) {
            notiPickup.setVisibility(View.VISIBLE);
            notiPickup.setText(pickupCount + "");
        } else {
            notiPickup.setVisibility(View.GONE);
        }

        if (deliAtCount > 0) {
            notiDeliat.setVisibility(View.VISIBLE);
            notiDeliat.setText(deliAtCount + "");
        } else {
            notiDeliat.setVisibility(View.GONE);
        }

        if (storeCount > 0) {
            notiO2o.setVisibility(View.VISIBLE);
            notiO2o.setText(storeCount + "");
        } else {
            notiO2o.setVisibility(View.GONE);
        }

        long now = SystemClock.elapsedRealtime();
        // Unless forced, a fetch within two minutes of the last one is skipped. For example, a
        // last fetch at 100000 ms and now at 190000 ms is 90000 ms apart, which is under 120000,
        // so no request is sent. lastLoadTime starts at 0, so the first call fetches unless the
        // device uptime is below two minutes.
        if (!forceRefresh && (now - lastLoadTime) < TWO_MINUTES_MILLIS) {
            return;
        }

        lastLoadTime = now;
        fetchOrders();
    }

}
