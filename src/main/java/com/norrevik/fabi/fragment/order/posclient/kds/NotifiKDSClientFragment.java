/*
 * Displays kitchen-display items fetched from the local network server, split into a notification
 * list and a request list, and lets staff act on them. loadNotifications fetches the items, and
 * onNotifiLoaded sorts them by status and updates the count badges. sendAction pushes an action to
 * the local server; its reply reaches handleActionResponse through ActionResponseCallback, which
 * removes the item, may log a sale change for syncing, and reloads. The notification list can be
 * shown flat or regrouped by order, item or item type, and each grouping rebuilds its own list
 * from notifiItems.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.account.UserSession;
import app.adapter.RequestKdsAdapter;
import app.config.SessionInfo;
import org.greenrobot.eventbus.Subscribe;
import app.net.response.SaleDetailListResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.NotifiKdsAdapter;
import com.norrevik.fabi.adapter.order.OrderByItemTypeAdapter;
import com.norrevik.fabi.adapter.order.OrderByNameAdapter;
import com.norrevik.fabi.adapter.order.OrderByTableAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows KDS notifications and pending requests; the notification list
 * can be grouped by order, by item or by item type.
 */

public class NotifiKDSClientFragment extends BaseFragment {

    private TextView notifiTab, requestTab, notifiCount, requestCount;
    private ImageView iconButton;
    private View loadingView, filterView, filterOption1, filterOption2, filterOption3, filterOption4;
    private TextView errorView;
    private NotifiKdsAdapter notifiAdapter;
    private OrderByTableAdapter notifiGroupAdapter;
    private RequestKdsAdapter requestAdapter;
    private OrderByNameAdapter groupAdapter;
    private OrderByItemTypeAdapter itemAdapter;
    private RecyclerView notifiList, requestList;
    /**
     * Flat list shown in the notification tab. Every grouped view is derived from this list, and
     * findMatchingItem searches it.
     */
    private ArrayList<OrderSaleDetail> notifiItems = new ArrayList<>();
    /**
     * Items whose status is ACCEPT, DENY or REQUEST, shown in the request tab.
     */
    private ArrayList<OrderSaleDetail> requestItems = new ArrayList<>();
    /**
     * Rebuilt by showNotifiGroups with one Sale per transaction id.
     */
    private ArrayList<Sale> notifiGroups = new ArrayList<>();
    /**
     * Rebuilt by showGroupedItems with one head OrderSaleDetail per item id.
     */
    private ArrayList<OrderSaleDetail> groupedItems = new ArrayList<>();
    /**
     * Rebuilt by showItemGroups with one Sale per item type name.
     */
    private ArrayList<Sale> itemGroups = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_notifi_kds;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Options Menu enabled
        setRetainInstance(true); // The Fragment is retained across configuration changes.
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        iconButton = (ImageView) view.findViewById(R.id.btn_icon1);
        notifiTab = (TextView) view.findViewById(R.id.notifi_kds);
        requestTab = (TextView) view.findViewById(R.id.request_kds);
        notifiCount = (TextView) view.findViewById(R.id.notifi);
        requestCount = (TextView) view.findViewById(R.id.request);
        notifiList = (RecyclerView) view.findViewById(R.id.list_notifi);
        requestList = (RecyclerView) view.findViewById(R.id.list_request);
        // Requests are laid out in three vertical columns.
        requestList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        loadingView = view.findViewById(R.id.loading);
        errorView = (TextView) view.findViewById(R.id.error);
        filterView = view.findViewById(R.id.fillter);
        filterView.setVisibility(View.VISIBLE);
        filterOption1 = view.findViewById(R.id.fillter1);
        filterOption2 = view.findViewById(R.id.fillter2);
        filterOption3 = view.findViewById(R.id.fillter3);
        filterOption4 = view.findViewById(R.id.fillter4);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any exception it throws does not stop the rest of
        // teardown.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
        AppEvents.postAlertKds();
        // Drops any retry scheduled by onNotifiFailure so that it cannot call loadNotifications
        // after the fragment is destroyed.
        handler.removeCallbacks(refreshTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent responseEvent) {
        // Only the ACTION_ALERT_KDS action triggers a reload, and other server events are ignored.
        // Delivery on the main thread lets the reload touch views directly.
        if (responseEvent.getAction().equals("ACTION_ALERT_KDS")) {
            loadNotifications();
        }
    }

    /**
     * Retry task posted by onNotifiFailure. It is held in a field so the same instance can be
     * removed before reposting and again in onDestroy.
     */
    private Runnable refreshTask = () -> loadNotifications();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NotificationHelper notificationHelper = new NotificationHelper(activity);
        notificationHelper.cancelAllNotifications();
        // Registration happens here and is undone in onDestroy.
        EventBusUtils.registerSubscriber(this);
        preferences.putString("KEYKDSNOTI", "");
        // The index given to each FragmentClickListener selects its action: 0 goes back, 1 and 2
        // switch tabs, 3 shows the flat list, 4 groups by order, 5 groups by item and 6 groups by
        // item type.
        iconButton.setOnClickListener(new FragmentClickListener(this, 0));
        notifiTab.setOnClickListener(new FragmentClickListener(this, 1));
        requestTab.setOnClickListener(new FragmentClickListener(this, 2));
        filterOption1.setOnClickListener(new FragmentClickListener(this, 3));
        filterOption2.setOnClickListener(new FragmentClickListener(this, 4));
        filterOption3.setOnClickListener(new FragmentClickListener(this, 5));
        filterOption4.setOnClickListener(new FragmentClickListener(this, 6));
        // Adapters are bound to the shared lists before the first load, so onNotifiLoaded only has
        // to refill those lists and notify.
        requestAdapter = new RequestKdsAdapter(activity, requestItems, new KdsActionListener(this));
        requestList.setAdapter(requestAdapter);
        requestAdapter.notifyDataSetChanged();
        setupNotifiAdapter();
        loadNotifications();
    }

    /**
     * Restores the flat notification view at start and when filter 3 is chosen, replacing
     * whichever grouped adapter was set. A new NotifiKdsAdapter over notifiItems is created each
     * time, and this is the field that onNotifiLoaded notifies.
     */
    public final void setupNotifiAdapter() {
        notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        notifiAdapter = new NotifiKdsAdapter(activity, notifiItems, new NotifiActionCallback(this));
        notifiList.setAdapter(notifiAdapter);
        notifiAdapter.notifyDataSetChanged();

    }

    /**
     * Sets all four filter options back to the plain background; callers then highlight the chosen
     * one.
     */
    public final void resetFilterColors() {
        filterOption1.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        filterOption2.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        filterOption3.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        filterOption4.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
    }

    public static void goBack(NotifiKDSClientFragment fragment) {
        fragment.activity.onBackPressed();
    }

    /**
     * Maps a grouped-view SaleDetail2 back to a flat notification item by checking whether the
     * item's detail id ends with the detail's id. The first match in list order wins, and null
     * means no item matched.
     */
    public static OrderSaleDetail findMatchingItem(NotifiKDSClientFragment fragment, SaleDetail2 saleDetail) {
        for (OrderSaleDetail item : fragment.notifiItems) {
            if (item.getIdSaleDetail().endsWith(saleDetail.getIdSaleDetailOrEmpty())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Used by OrderDoneListener to refresh the by-item view after sending an action.
     */
    public static OrderByNameAdapter getGroupAdapter(NotifiKDSClientFragment fragment) {
        return fragment.groupAdapter;
    }

    /**
     * Applies a successful action result. "DONE" removes the item from notifiItems; any other
     * action removes it from requestItems after logging the returned sale for sync. Both paths
     * then reload. On failure with a message present, the message data is shown as a toast.
     */
    public static void handleActionResponse(NotifiKDSClientFragment fragment, SocketMessage socketMessage,
                                            OrderSaleDetail item, String action) {
        if (socketMessage != null && socketMessage.isOk()) {
            if ("DONE".equals(action)) {
                fragment.notifiItems.remove(item);
                fragment.notifiAdapter.notifyDataSetChanged();
            } else {
                // For actions other than DONE, the server may return the updated sale. Only the
                // first entry is used, and it is stamped with the current user, device, store
                // identifiers and time before it is logged.
                ArrayList list = socketMessage.getDataList();
                if (list != null && list.size() > 0) {
                    new OrderChangeTracker2();
                    Sale sale = (Sale) list.get(0);
                    App.getInstance();
                    DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
                    SessionInfo sessionInfo = App.getInstance().getPosConfig();
                    UserSession userSession = App.getInstance().getLocalDataStore();
                    sale.setEmployeeName(userSession.getDisplayName());
                    sale.setEmployeeId(userSession.getId());
                    sale.setDeviceCode(sessionInfo.getDeviceCode());
                    sale.setUpdatedAt(Calendar.getInstance().getTimeInMillis());
                    sale.setBrandUid(sessionInfo.getBrandUid());
                    sale.setStoreUid(sessionInfo.getStoreUid());
                    sale.setCompanyUid(sessionInfo.getCompanyUid());
                    sale.setPosUid(sessionInfo.getPosUid());
                    // The change log pairs the stamped sale with its transaction id.
                    SaleChangeLog changeLog = new SaleChangeLog();
                    changeLog.setTranId(sale.getTranId());
                    changeLog.setChangeData(sale);
                    SaleChangeUtil.markRemovedItems(sale.getSaleDetails(), changeLog);
                    // The sync service is started only when the log row was stored.
                    if (dataLogDataSource.insertSaleLog(changeLog)) {
                        AppEvents.startSyncService();
                    }
                }
                // The item leaves the request list even when no sale was returned.
                fragment.requestItems.remove(item);
                fragment.requestAdapter.notifyDataSetChanged();
            }
            // A reload follows every successful action so that both lists and both counts match
            // the server.
            fragment.loadNotifications();
            return;
        }
        if (socketMessage != null) {
            ToastUtil.showToastText(socketMessage.getData().toString());
        }
    }

    public static void onActionError(NotifiKDSClientFragment fragment) {
        String tag = fragment.tag;
    }

    /**
     * Replaces both lists with the fetched batch: items whose status is ACCEPT, DENY or REQUEST go
     * to requestItems, and every other item goes to notifiItems. A null data list shows the
     * network error instead. The progress indicator is dismissed in either case.
     */
    public static void onNotifiLoaded(NotifiKDSClientFragment fragment, SaleDetailListResponse response) {
        if (response.getData() != null) {
            try {
                ArrayList list = response.getData();
                // Clearing first makes each load a full replacement rather than a merge.
                fragment.notifiItems.clear();
                fragment.requestItems.clear();
                // Each element is cast to OrderSaleDetail. Any exception in the loop is caught
                // below, which leaves the lists as filled so far, and the error view is still
                // hidden.
                for (Object o : list) {
                    OrderSaleDetail item = (OrderSaleDetail) o;
                    // Accepted, denied and requested items belong to the request list
                    if (!"ACCEPT".equals(item.getStatus()) && !"DENY".equals(item.getStatus())
                            && !"REQUEST".equals(item.getStatus())) {
                        fragment.notifiItems.add(item);
                        continue;
                    }
                    fragment.requestItems.add(item);
                }
                // A badge shows its list's size, so 4 notification items give "4". An empty list
                // hides the badge and clears its text.
                if (fragment.notifiItems.size() > 0) {
                    fragment.notifiCount.setVisibility(View.VISIBLE);
                    fragment.notifiCount.setText("" + fragment.notifiItems.size());
                } else {
                    fragment.notifiCount.setVisibility(View.GONE);
                    fragment.notifiCount.setText("");
                }
                if (fragment.requestItems.size() > 0) {
                    fragment.requestCount.setVisibility(View.VISIBLE);
                    fragment.requestCount.setText("" + fragment.requestItems.size());
                } else {
                    fragment.requestCount.setVisibility(View.GONE);
                    fragment.requestCount.setText("");
                }
                // Only the flat and request adapters are notified. Grouped views keep their last
                // built lists until their filter is chosen again.
                fragment.requestAdapter.notifyDataSetChanged();
                fragment.notifiAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.showError(false);
        } else {
            fragment.showError(true);
        }
        fragment.dismissProgress();
    }

    /**
     * Schedules another load 500 ms later. Removing any pending copy first keeps at most one retry
     * queued, so repeated failures retry at that interval instead of piling up.
     */
    public static void onNotifiFailure(NotifiKDSClientFragment fragment, ApiException error) {
        fragment.handler.removeCallbacks(fragment.refreshTask);
        fragment.handler.postDelayed(fragment.refreshTask, 500L);
        ToastUtil.showToastText(error.getErrorMessage());
        error.getMessage();
    }

    /**
     * Shows the notification tab with its filter bar. The current notification adapter, flat or
     * grouped, stays as it was.
     */
    public static void showNotifiList(NotifiKDSClientFragment fragment) {
        fragment.highlightTab(fragment.notifiTab);
        fragment.notifiList.setVisibility(View.VISIBLE);
        fragment.requestList.setVisibility(View.GONE);
        fragment.filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the request tab and hides the filter bar, which applies only to notifications.
     */
    public static void showRequestList(NotifiKDSClientFragment fragment) {
        fragment.highlightTab(fragment.requestTab);
        fragment.notifiList.setVisibility(View.GONE);
        fragment.filterView.setVisibility(View.GONE);
        fragment.requestList.setVisibility(View.VISIBLE);
    }

    /**
     * Groups notification items by transaction id into notifiGroups, one Sale per order, shown
     * through OrderByTableAdapter. Items are visited in list order, so groups appear in the order
     * of their first item; for example, items from orders A, B, A yield group A with two details
     * and group B with one.
     */
    public static void showNotifiGroups(NotifiKDSClientFragment fragment, View v) {
        fragment.resetFilterColors();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        fragment.notifiGroupAdapter = new OrderByTableAdapter(fragment.activity, fragment.notifiGroups, new ItemCompleteListener(fragment));
        fragment.notifiList.setAdapter(fragment.notifiGroupAdapter);
        fragment.notifiGroupAdapter.notifyDataSetChanged();
        fragment.notifiGroups.clear();
        for (OrderSaleDetail item : fragment.notifiItems) {
            // An empty group list means the item starts the first group. Otherwise a linear search
            // by transaction id decides between joining a group and adding one, so the pass is
            // quadratic in the number of items.
            if (fragment.notifiGroups.size() > 0) {
                boolean isGroup = false;
                for (int i = 0; i < fragment.notifiGroups.size(); i++) {
                    Sale group = fragment.notifiGroups.get(i);
                    if (group.getTranId().equals(item.getTranId())) {
                        group.getSaleDetails().add(item.getSaleItem());
                        isGroup = true;
                        break;
                    }
                }
                if (!isGroup) {
                    fragment.addNotifiGroup(item);
                }
            } else {
                fragment.addNotifiGroup(item);
            }
        }
    }

    /**
     * Merges notification items that share an item id into one head OrderSaleDetail built from the
     * first such item. The head lists every merged original and accumulates quantity: if the head
     * holds 2 and a match has 3, the head becomes 5. Done actions from this view go through
     * OrderDoneListener.
     */
    public static void showGroupedItems(NotifiKDSClientFragment fragment, View v) {
        fragment.resetFilterColors();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        fragment.groupAdapter = new OrderByNameAdapter(fragment.activity, fragment.groupedItems, new OrderDoneListener(fragment));
        fragment.notifiList.setAdapter(fragment.groupAdapter);
        fragment.groupAdapter.notifyDataSetChanged();
        fragment.groupedItems.clear();
        for (OrderSaleDetail item : fragment.notifiItems) {
            if (fragment.groupedItems.size() > 0) {
                boolean isGroup = false;
                for (int i = 0; i < fragment.groupedItems.size(); i++) {
                    OrderSaleDetail groupItem = fragment.groupedItems.get(i);
                    if (groupItem.getItemId().equals(item.getItemId())) {
                        groupItem.getListSaleDetail().add(item);
                        groupItem.setQuantity(groupItem.getQuantity() + item.getQuantity());
                        isGroup = true;
                        break;
                    }
                }
                if (!isGroup) {
                    // A new head's list starts with the item it was built from, and later matches
                    // are appended to it.
                    OrderSaleDetail order = new OrderSaleDetail(item);
                    ArrayList<OrderSaleDetail> orderList = new ArrayList<>();
                    orderList.add(item);
                    order.setListSaleDetail(orderList);
                    fragment.groupedItems.add(order);
                }
            } else {
                OrderSaleDetail order = new OrderSaleDetail(item);
                ArrayList<OrderSaleDetail> orderList = new ArrayList<>();
                orderList.add(item);
                order.setListSaleDetail(orderList);
                fragment.groupedItems.add(order);
            }
        }
    }

    /**
     * Groups notification items by item type name into itemGroups, one Sale per type. Before a
     * detail joins a group it is stamped with its own item's employee, table name and table id, so
     * each detail keeps its table within a group that can span tables.
     */
    public static void showItemGroups(NotifiKDSClientFragment fragment, View v) {
        fragment.resetFilterColors();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        fragment.itemAdapter = new OrderByItemTypeAdapter(fragment.activity, fragment.itemGroups, new ItemDoneListener(fragment));
        fragment.notifiList.setAdapter(fragment.itemAdapter);
        fragment.itemAdapter.notifyDataSetChanged();
        fragment.itemGroups.clear();
        for (OrderSaleDetail item : fragment.notifiItems) {
            if (fragment.itemGroups.size() > 0) {
                boolean isGroup = false;
                for (int i = 0; i < fragment.itemGroups.size(); i++) {
                    Sale group = fragment.itemGroups.get(i);
                    if (group.getItemTypeName().equals(item.getItemTypeName())) {
                        SaleDetail2 saleDetail2 = item.getSaleItem();
                        saleDetail2.setEmployeeName(item.getEmployeeName());
                        saleDetail2.setTableName(item.getTableName());
                        saleDetail2.setTableId(item.getTableId());
                        group.getSaleDetails().add(saleDetail2);
                        isGroup = true;
                        break;
                    }
                }
                if (!isGroup) {
                    fragment.addItemGroup(item);
                }
            } else {
                fragment.addItemGroup(item);
            }
        }
    }

    /**
     * Starts an item-type group seeded from this item. Order and table fields come from the first
     * item, and the type id and name form the grouping key that showItemGroups compares. The
     * item's detail is stamped the same way as details that join later.
     */
    public final void addItemGroup(OrderSaleDetail item) {
        Sale tableOrder = Sale.create();
        tableOrder.setTranIdValue(item.getTranId());
        tableOrder.setTableName(item.getTableName());
        tableOrder.setTableId(item.getTableId());
        tableOrder.setSourceDeli(item.getSourceId());
        tableOrder.setEmployeeName(item.getEmployeeName());
        tableOrder.setDeviceCode(item.getDeviceCode());
        SaleDetail2 saleDetail2 = item.getSaleItem();
        saleDetail2.setEmployeeName(item.getEmployeeName());
        saleDetail2.setTableName(item.getTableName());
        saleDetail2.setTableId(item.getTableId());
        tableOrder.getSaleDetails().add(saleDetail2);
        tableOrder.setItemTypeId(item.getItemTypeId());
        tableOrder.setItemTypeName(item.getItemTypeName());
        itemGroups.add(tableOrder);
    }

    /**
     * Starts an order group from this item, taking its transaction id, table, source, employee and
     * device. Later items of the same order only add their sale detail.
     */
    public final void addNotifiGroup(OrderSaleDetail item) {
        Sale tableOrder = Sale.create();
        tableOrder.setTranIdValue(item.getTranId());
        tableOrder.setTableName(item.getTableName());
        tableOrder.setTableId(item.getTableId());
        tableOrder.setSourceDeli(item.getSourceId());
        tableOrder.setEmployeeName(item.getEmployeeName());
        tableOrder.setDeviceCode(item.getDeviceCode());
        tableOrder.getSaleDetails().add(item.getSaleItem());
        notifiGroups.add(tableOrder);
    }

    /**
     * Fetches KDS items from the LAN server and shows progress until onNotifiLoaded dismisses it.
     * The device code is sent only when the tab KDS mode setting is 1.
     */
    public final void loadNotifications() {
        PdaOrderApi pdaOrderApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        ApiRequest apiRequest = new ApiRequest();
        showProgress(activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String deviceCode = "";
        if (sessionInfo.getSettings().getTabKdsMode() == 1){
            deviceCode = sessionInfo.getDeviceCode();
        }
        // The same callback class handles both outcomes, routing success to onNotifiLoaded and
        // errors to onNotifiFailure.
        apiRequest.enqueue2(pdaOrderApi.getKdsNotification(deviceCode), new NotifiActionCallback(this), new NotifiActionCallback(this));
    }

    /**
     * Sends one action, such as "DONE", "PROCESS" or "CANCEL", to the local server as a
     * KDS_ACTION_PDA socket message. The item is serialized to JSON with Gson, and the KDS printer
     * list is attached. Progress shown here is dismissed by ActionResponseCallback on either
     * outcome.
     */
    public final void sendAction(OrderSaleDetail item, String action) {
        SocketMessage socketMessage = new SocketMessage<>();
        socketMessage.setCommand("KDS_ACTION_PDA");
        socketMessage.setParam(action);
        socketMessage.setPrinterList(PrinterDao.getInstance(activity).getKdsPrinters());
        socketMessage.setData(App.getInstance().getGson().toJson(item));
        showProgress(activity);
        App.getInstance().getLocalServerApi().send(socketMessage, new ActionResponseCallback(this, item, action));
    }



    /**
     * Resets both tabs to the inactive text color and background, then marks the given tab active.
     * The argument is expected to be one of those two tabs.
     */
    public final void highlightTab(TextView tab) {
        notifiTab.setTextColor(App.getInstance().getColor(R.color.text_36));
        requestTab.setTextColor(App.getInstance().getColor(R.color.text_36));
        notifiTab.setBackgroundResource(R.drawable.border_tab_f7f7f7);
        requestTab.setBackgroundResource(R.drawable.border_tab_f7f7f7);
        tab.setTextColor(App.getInstance().getColor(R.color.blue_one));
        tab.setBackgroundResource(R.drawable.border_tab_home);
    }

    /**
     * Hides the loading view in both cases. true shows the network error text, and false hides the
     * error view.
     */
    public final void showError(boolean show) {
        if (show) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.error_network);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }
}
