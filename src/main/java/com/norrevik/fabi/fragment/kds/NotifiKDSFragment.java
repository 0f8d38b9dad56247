/*
 * Runs a kitchen display screen with two lists loaded from KdsResponseDao: done orders and
 * incoming kitchen requests. Both lists are limited to this device when the tab mode setting is 1.
 * The done list can be shown flat, or regrouped by transaction, by item id or by item type, and
 * each grouping is rebuilt from notifiItems on every refresh once its adapter exists. Listener
 * classes in this package reach the private DAO through static helpers, change an order's status,
 * then call refreshNotifiOrders or refreshRequestOrders to reload. Both adapters must exist before
 * the first refresh, which onViewCreated ensures by building them first. An ACTION_ALERT_KDS event
 * reloads the done list.
 */
package com.norrevik.fabi.fragment.kds;

import app.adapter.RequestKdsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import callback.FragmentHost;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.NotifiKdsAdapter;
import com.norrevik.fabi.adapter.order.OrderByItemTypeAdapter;
import com.norrevik.fabi.adapter.order.OrderByNameAdapter;
import com.norrevik.fabi.adapter.order.OrderByTableAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;

import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import com.norrevik.fabi.util.PosHelper;

public class NotifiKDSFragment extends BaseFragment {
    private NotifiKdsAdapter notifiAdapter;
    private RequestKdsAdapter requestAdapter;
    /**
     * The three grouped adapters stay null until their filter button is first tapped.
     * refreshNotifiOrders regroups only the ones that exist.
     */
    private OrderByTableAdapter orderAdapter;
    private OrderByItemTypeAdapter ticketAdapter;
    private OrderByNameAdapter itemAdapter;

    private RecyclerView notifiList;
    private RecyclerView requestList;
    /**
     * Done orders shown by the flat list and the source of every grouping. refreshNotifiOrders
     * refills them in reversed DAO order.
     */
    private ArrayList<OrderSaleDetail> notifiItems = new ArrayList<>();
    private ArrayList<OrderSaleDetail> requestItems = new ArrayList<>();


    /**
     * Grouping buffers rebuilt by groupOrders, groupItems and groupTickets. The grouped adapters
     * are built on these same list objects.
     */
    private ArrayList<Sale> orderGroups = new ArrayList<>();
    private ArrayList<OrderSaleDetail> itemGroups = new ArrayList<>();
    private ArrayList<Sale> ticketGroups = new ArrayList<>();

    private KdsResponseDao saleDatabase;


    private ImageView iconButton;


    private TextView requestKdsTab;
    private TextView notifiKdsTab;

    private TextView requestCount;
    private TextView notifiCount;

    /**
     * fillter is the filter bar shown only with the done list. fillter1 to fillter4 are its
     * buttons, bound to indices 3 to 6 in onViewCreated.
     */
    private View fillter;
    private View fillter1;
    private View fillter2;
    private View fillter3;
    private View fillter4;

    private PosSettings settings;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_notifi_kds;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The DAO and settings are fetched once here and reused by every refresh.
        saleDatabase = KdsResponseDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        //tab
        notifiKdsTab = rootView.findViewById(R.id.notifi_kds);
        requestKdsTab = rootView.findViewById(R.id.request_kds);
        // tab count

        notifiCount = rootView.findViewById(R.id.notifi);
        requestCount = rootView.findViewById(R.id.request);

        //initil list
        notifiList = rootView.findViewById(R.id.list_notifi);
        // Three-column staggered grid. setupNotifiList and the show*Tab helpers install a new
        // manager each time they swap adapters.
        notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        requestList = rootView.findViewById(R.id.list_request);
        requestList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        fillter = rootView.findViewById(R.id.fillter); // fillter view
        // The filter bar starts visible. showNotifiTab hides it and showRequestTab shows it again.
        fillter.setVisibility(View.VISIBLE);
        fillter1 = rootView.findViewById(R.id.fillter1);
        fillter2 = rootView.findViewById(R.id.fillter2);
        fillter3 = rootView.findViewById(R.id.fillter3);
        fillter4 = rootView.findViewById(R.id.fillter4);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is dropped so that postAlertKds still runs.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
        AppEvents.postAlertKds();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //renove notification
        NotificationHelper notificationHelper = new NotificationHelper(activity);
        notificationHelper.cancelAllNotifications();

        // register eventbus
        EventBusUtils.registerSubscriber(this);
        //listener
        iconButton.setOnClickListener(new TabClickListener(this, 0));
        // Indices must match the cases in TabClickListener.onClick: 0 is back, 1 and 2 are the top
        // tabs, and 3 to 6 are the filter buttons.
        notifiKdsTab.setOnClickListener(new TabClickListener(this, 1));
        requestKdsTab.setOnClickListener(new TabClickListener(this, 2));
        fillter1.setOnClickListener(new TabClickListener(this, 3));
        fillter2.setOnClickListener(new TabClickListener(this, 4));
        fillter3.setOnClickListener(new TabClickListener(this, 5));
        fillter4.setOnClickListener(new TabClickListener(this, 6));
        //load request
        requestAdapter = new RequestKdsAdapter(activity, requestItems, new OrderActionListener(this));
        // The request adapter must exist before refreshRequestOrders runs, because that method
        // calls notifyDataSetChanged on it.
        requestList.setAdapter(requestAdapter);
        requestAdapter.notifyDataSetChanged();
        //load notifi
        setupNotifiList();
        // setupNotifiList must run first, since refreshNotifiOrders notifies notifiAdapter and
        // would throw on a null adapter.
        refreshNotifiOrders();

        refreshRequestOrders();
    }

    /**
     * Restores the flat done list by installing a fresh NotifiKdsAdapter over notifiItems in place
     * of any grouped adapter. Grouped adapters built earlier stay non-null, so refreshes keep
     * regrouping them.
     */
    public final void setupNotifiList() {
        notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        notifiAdapter = new NotifiKdsAdapter(activity, notifiItems, new FragmentHost(this, 20));
        notifiList.setAdapter(notifiAdapter);
        notifiAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread because it updates views. Other actions are ignored, and the request
     * list is not reloaded here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        if (event.getAction().equals("ACTION_ALERT_KDS")) {
            refreshNotifiOrders();
        }
    }

    /**
     * Linear search over notifiItems that returns the first done order whose id ends with the
     * item's id, or null. When several ids share that suffix, the one earliest in the reversed
     * list wins.
     */
    public static OrderSaleDetail findNotifiOrder(NotifiKDSFragment fragment, SaleDetail2 saleDetail) {
        for (OrderSaleDetail order : fragment.notifiItems) {
            if (order.getIdSaleDetail().endsWith(saleDetail.getIdSaleDetailOrEmpty())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Gives listener classes in the package access to the private DAO so they can persist status
     * changes.
     */
    public static KdsResponseDao getSaleDatabase(NotifiKDSFragment fragment) {
        return fragment.saleDatabase;
    }

    /**
     * Follows the same sequence the listeners use: set COMPLETE, persist, then reload, which also
     * regroups any grouped view.
     */
    public static void markComplete(NotifiKDSFragment fragment, OrderSaleDetail saleDetail) {
        saleDetail.setStatus("COMPLETE");
        fragment.saleDatabase.updateOrder(saleDetail);
        fragment.refreshNotifiOrders();
    }

    /**
     * Starts an item-type ticket whose header fields are taken from the first done order of that
     * type. groupTickets adds later orders of the type only as lines.
     */
    public final void addTicketGroup(OrderSaleDetail detail) {
        Sale ticket = Sale.create();
        ticket.setTranIdValue(detail.getTranId());
        ticket.setTableName(detail.getTableName());
        ticket.setTableId(detail.getTableId());
        ticket.setSourceDeli(detail.getSourceId());
        ticket.setEmployeeName(detail.getEmployeeName());
        ticket.setDeviceCode(detail.getDeviceCode());

        // Each line carries its own employee and table, because one ticket can hold items from
        // several tables and transactions.
        SaleDetail2 orderDetail = detail.getSaleItem();
        orderDetail.setEmployeeName(detail.getEmployeeName());
        orderDetail.setTableName(detail.getTableName());
        orderDetail.setTableId(detail.getTableId());
        ticket.getSaleDetails().add(orderDetail);
        ticket.setItemTypeId(detail.getItemTypeId());
        ticket.setItemTypeName(detail.getItemTypeName());
        ticketGroups.add(ticket);
    }

    /**
     * Starts a transaction group whose header comes from the first done order seen with that
     * tranId. Later orders with the same tranId add only their sale item.
     */
    public final void addOrderGroup(OrderSaleDetail orderSaleDetail) {
        Sale sale = Sale.create();
        sale.setTranIdValue(orderSaleDetail.getTranId());
        sale.setTableName(orderSaleDetail.getTableName());
        sale.setTableId(orderSaleDetail.getTableId());
        sale.setSourceDeli(orderSaleDetail.getSourceId());
        sale.setEmployeeName(orderSaleDetail.getEmployeeName());
        sale.setDeviceCode(orderSaleDetail.getDeviceCode());
        sale.getSaleDetails().add(orderSaleDetail.getSaleItem());
        orderGroups.add(sale);
    }

    /**
     * Reloads done orders and every view derived from them. The list is cleared first, so repeated
     * calls never duplicate entries.
     */
    public final void refreshNotifiOrders() {
        notifiItems.clear();
        List<OrderSaleDetail> doneItems;
        // Mode 1 limits the query to this device's code from the session config. Any other value
        // loads orders for all devices.
        int kds_tab_kds_mode = settings.getTabKdsMode();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        if (kds_tab_kds_mode == 1) {
            doneItems = saleDatabase.getDoneOrdersByDevice(sessionInfo.getDeviceCode());
        } else {
            doneItems = saleDatabase.getDoneOrders();
        }
        // A null DAO result is treated as an empty list, so the badge is hidden and every grouping
        // ends up empty.
        if (doneItems == null) doneItems = new ArrayList<>();
        if (doneItems != null) {
            notifiItems.addAll(doneItems);
            if (notifiItems.size() > 0) {
                notifiCount.setVisibility(View.VISIBLE);
                notifiCount.setText("" + doneItems.size());
            } else notifiCount.setVisibility(View.INVISIBLE);
            // Reversed after the count is taken. All groupings and suffix lookups then use this
            // reversed order.
            Collections.reverse(notifiItems);
            notifiAdapter.notifyDataSetChanged();

            //check order
            if (orderAdapter != null) {
                // Runs for each grouped adapter built so far, whether or not its view is on
                // screen, so switching filters shows current data.
                groupOrders();
                orderAdapter.notifyDataSetChanged();
            }
            //check itemType
            if (ticketAdapter != null) {
                groupTickets();
                ticketAdapter.notifyDataSetChanged();
            }
            //check item
            if (itemAdapter != null) {
                groupItems();
                itemAdapter.notifyDataSetChanged();
            }

        } else {
            notifiCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Groups done orders by item id. Each group is a new OrderSaleDetail built from the first
     * order with that id, and every order, including that first one, goes into the group's child
     * list. Each order scans the existing groups linearly.
     */
    public final void groupItems() {
        itemGroups.clear();
        for (OrderSaleDetail item : notifiItems) {
            if (itemGroups.size() > 0) {
                boolean isHave = false;
                for (int i = 0; i < itemGroups.size(); i++) {
                    OrderSaleDetail groupItem = itemGroups.get(i);
                    // A null item id on an existing group would throw at this equals call.
                    if (groupItem.getItemId().equals(item.getItemId())) {
                        isHave = true;
                        groupItem.getListSaleDetail().add(item);
                        // Quantities of later matches are added to the group's: a group holding 2
                        // that receives an order of 3 becomes 5.
                        double q = groupItem.getQuantity();
                        groupItem.setQuantity(item.getQuantity() + q);
                        break;
                    }
                }

                if (!isHave) {
                    OrderSaleDetail groupItem = new OrderSaleDetail(item);
                    ArrayList<OrderSaleDetail> childItem = new ArrayList<>();
                    childItem.add(item);
                    groupItem.setListSaleDetail(childItem);
                    itemGroups.add(groupItem);
                }

            } else {
                OrderSaleDetail groupItem = new OrderSaleDetail(item);
                ArrayList<OrderSaleDetail> childItem = new ArrayList<>();
                childItem.add(item);
                groupItem.setListSaleDetail(childItem);
                itemGroups.add(groupItem);
            }
        }
    }

    /**
     * Groups done orders by item type id. The first order of a type builds the ticket through
     * addTicketGroup, and each later one appends its sale item, stamped with its own employee and
     * table.
     */
    public final void groupTickets() {
        ticketGroups.clear();
        for (OrderSaleDetail item : notifiItems) {
            if (ticketGroups.size() > 0) {
                boolean isHave = false;
                for (int i = 0; i < ticketGroups.size(); i++) {
                    Sale ticket = ticketGroups.get(i);
                    // A null item type id on an existing ticket would throw at this equals call.
                    if (ticket.getItemTypeId().equals(item.getItemTypeId())) {
                        isHave = true;
                        SaleDetail2 orderDetail = item.getSaleItem();
                        orderDetail.setEmployeeName(item.getEmployeeName());
                        orderDetail.setTableName(item.getTableName());
                        orderDetail.setTableId(item.getTableId());
                        ticket.getSaleDetails().add(orderDetail);
                        break;
                    }
                }
                if (!isHave) addTicketGroup(item);
            } else addTicketGroup(item);
        }
    }

    /**
     * Groups done orders by transaction id. Groups appear in order of first occurrence in
     * notifiItems, and lines within a group keep that order too.
     */
    public final void groupOrders() {
        orderGroups.clear();
        for (OrderSaleDetail item : notifiItems) {
            if (orderGroups.size() > 0) {
                boolean isHave = false;
                for (int i = 0; i < orderGroups.size(); i++) {
                    Sale sale = orderGroups.get(i);
                    if (sale.getTranId().equals(item.getTranId())) {
                        isHave = true;
                        sale.getSaleDetails().add(item.getSaleItem());
                        break;
                    }
                }
                if (!isHave) addOrderGroup(item);
            } else addOrderGroup(item);
        }
    }

    /**
     * Mirrors refreshNotifiOrders for requests: the same tab-mode device filter, null treated as
     * empty, a badge from the count, and the list reversed before the adapter is notified. No
     * grouping applies here.
     */
    public final void refreshRequestOrders() {
        requestItems.clear();
        // This local list shadows the requestItems field, which is reached below through
        // this.requestItems.
        List<OrderSaleDetail> requestItems = new ArrayList<>();
        int kds_tab_kds_mode = settings.getTabKdsMode();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        if (kds_tab_kds_mode == 1) {
            requestItems = saleDatabase.getRequestOrdersByDevice(sessionInfo.getDeviceCode());
        } else {
            requestItems = saleDatabase.getRequestOrders();
        }
        if (requestItems == null) requestItems = new ArrayList<>();
        if (requestItems != null) {
            this.requestItems.addAll(requestItems);
            if (this.requestItems.size() > 0) {
                requestCount.setVisibility(View.VISIBLE);
                requestCount.setText("" + requestItems.size());
            } else {
                requestCount.setVisibility(View.INVISIBLE);
            }
            // Reversed after the count is taken, so the badge reflects the full DAO result.
            Collections.reverse(this.requestItems);
            requestAdapter.notifyDataSetChanged();


        }
    }

    /**
     * Switches the done list to the item-type ticket view. It resets the filter colours,
     * highlights the tapped button, builds a new adapter on ticketGroups with ItemDoneListener,
     * then fills ticketGroups after the adapter is notified.
     */
    public static void showTicketTab(NotifiKDSFragment fragment, View v) {
        fragment.resetFilterTabs();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        fragment.ticketAdapter = new OrderByItemTypeAdapter(fragment.activity, fragment.ticketGroups, new ItemDoneListener(fragment));
        fragment.notifiList.setAdapter(fragment.ticketAdapter);
        fragment.ticketAdapter.notifyDataSetChanged();
        fragment.groupTickets();
    }

    /**
     * Switches to the item-id grouped view, with OrderCompleteListener handling selections. It
     * follows the same steps as showTicketTab, using itemGroups.
     */
    public static void showItemTab(NotifiKDSFragment fragment, View v) {
        fragment.resetFilterTabs();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        fragment.itemAdapter = new OrderByNameAdapter(fragment.activity, fragment.itemGroups, new OrderCompleteListener(fragment));
        fragment.notifiList.setAdapter(fragment.itemAdapter);
        fragment.itemAdapter.notifyDataSetChanged();
        fragment.groupItems();
    }

    /**
     * Switches to the transaction-grouped view, with ItemServedListener handling clicks. It
     * follows the same steps as showTicketTab, using orderGroups.
     */
    public static void showOrderTab(NotifiKDSFragment fragment, View v) {
        fragment.resetFilterTabs();
        v.setBackgroundResource(R.drawable.border_tab_home);
        fragment.notifiList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        fragment.orderAdapter = new OrderByTableAdapter(fragment.activity, fragment.orderGroups, new ItemServedListener(fragment));
        fragment.notifiList.setAdapter(fragment.orderAdapter);
        fragment.orderAdapter.notifyDataSetChanged();
        fragment.groupOrders();
    }

    /**
     * Resets all four filter buttons to the bg_edt colour. Callers then give the tapped button the
     * border_tab_home background.
     */
    public final void resetFilterTabs() {
        fillter1.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        fillter2.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        fillter3.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
        fillter4.setBackgroundColor(App.getInstance().getResources().getColor(R.color.bg_edt));
    }

    /**
     * Highlights requestKdsTab, shows the request list, and hides both the done list and its
     * filter bar.
     */
    public static void showNotifiTab(NotifiKDSFragment fragment) {
        fragment.highlightTab(fragment.requestKdsTab);
        fragment.notifiList.setVisibility(View.GONE);
        fragment.requestList.setVisibility(View.VISIBLE);
        fragment.fillter.setVisibility(View.GONE);
    }

    /**
     * Highlights notifiKdsTab, shows the done list and its filter bar, and hides the request list.
     */
    public static void showRequestTab(NotifiKDSFragment fragment) {
        fragment.highlightTab(fragment.notifiKdsTab);
        fragment.notifiList.setVisibility(View.VISIBLE);
        fragment.requestList.setVisibility(View.GONE);
        fragment.fillter.setVisibility(View.VISIBLE);
    }

    /**
     * Resets both top tabs to text_36 on border_tab_f7f7f7, then gives the passed tab blue_one
     * text and the border_tab_home background.
     */
    public final void highlightTab(TextView field) {
        notifiKdsTab.setTextColor(App.getInstance().getColor(R.color.text_36));
        requestKdsTab.setTextColor(App.getInstance().getColor(R.color.text_36));

        notifiKdsTab.setBackgroundResource(R.drawable.border_tab_f7f7f7);
        requestKdsTab.setBackgroundResource(R.drawable.border_tab_f7f7f7);

        field.setTextColor(App.getInstance().getColor(R.color.blue_one));
        field.setBackgroundResource(R.drawable.border_tab_home);


    }

    /**
     * Leaves the screen through the host activity's back handling.
     */
    public static void goBack(NotifiKDSFragment fragment) {
        fragment.activity.onBackPressed();
    }
}
