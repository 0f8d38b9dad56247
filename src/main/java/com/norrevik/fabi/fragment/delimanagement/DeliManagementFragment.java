/*
 * Shows the store's stored delivery orders and keeps them in step with the server. refreshItems
 * reloads the shown rows from the local DeliveryDao. reloadDeliveries then asks the Foodbook API
 * for those orders' current state, and mergeFetchedOrders writes the answer back to the database
 * before reloading again. The static helpers are entry points for the other classes in this
 * package: they open partner, location, cancel and remove dialogs, submit or cancel partner
 * orders, and write a chosen shipping location into the sale. Delayed refreshes and reloads go
 * through the fragment's handler, so a burst of calls collapses into one.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DeliveryDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.fragment.dialog.DialogPickSaleDeliFragment;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.Geometry;
import com.norrevik.fabi.model.delivery.AhamoveShipment;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.eventbus.StringMessageEvent;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import adapter2.DeliveryOrderAdapter;
import app.config.SessionInfo;
import listeners.ResponseDispatcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliManagementFragment extends BaseFragment {
    private TextView headerText;
    private ImageView btnIcon;
    private ImageView settingMore;
    private RecyclerView orderList;
    private SwipeRefreshLayout swipeRefresh;
    private View titleLayout;
    private TextView description;
    private TextView priceShip;
    private DeliveryOrderAdapter adapter;
    private DeliveryDao db;
    /**
     * Rows shown by the adapter. Only refreshItems replaces its contents, and reloadDeliveries
     * reads its tranIds to build the server query.
     */
    private final ArrayList<DeliveryResponse> items = new ArrayList<>();
    /**
     * Posted by scheduleRefresh. Mode 0 makes it call refreshItems, which is a local reload with
     * no network call.
     */
    private final Runnable refreshRunnable = new RefreshRunnable(this, 0);

    /**
     * Rebuilds items from db.findAll and redraws the whole list. Callers run it after database
     * writes so the screen matches what is stored.
     */
    public final void refreshItems() {
        ArrayList<DeliveryResponse> pendingOrders = db.findAll();
        items.clear();
        items.addAll(pendingOrders);
        adapter.notifyDataSetChanged();
    }

    public final void reloadDeliveries() {
        // With no rows there is nothing to query, so the spinner is stopped here. This also keeps
        // the trailing-comma trim below from calling substring(0, -1) on an empty builder.
        if (items.isEmpty()) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Puts a comma after every tranId. For example, rows T1 and T2 give "T1,T2,", which the
        // request trims to "T1,T2".
        StringBuilder orderCodes = new StringBuilder();
        for (DeliveryResponse d : items) {
            orderCodes.append(d.getTranId()).append(",");
        }

        // The query window runs from four DAY_MILLIS before now to one DAY_MILLIS after now, both
        // formatted with the DateUtils ISO format.
        String endDate = DateUtils.DATE_TIME_ISO_PRIMARY_FORMAT.format(Long.valueOf(System.currentTimeMillis() + DateUtils.DAY_MILLIS));
        String startDate = DateUtils.DATE_TIME_ISO_PRIMARY_FORMAT.format(Long.valueOf(System.currentTimeMillis() - DateUtils.DAY_MILLIS * 4L));

        PosFoodbookApi api = PosHelper.foodbookApi();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        ApiRequest request = new ApiRequest();
        // A reply goes to FragmentCallback in fetch mode, which passes the order list to
        // mergeFetchedOrders. A failure goes to onNetworkErrorClearList.
        request.enqueue2(
                api.getPosOrders(
                    posConfig.getStoreId(),
                    // drop the trailing comma
                    orderCodes.substring(0, orderCodes.length() - 1),
                    "",
                    posConfig.getPosId(),
                    startDate,
                    endDate
                ),
                new FragmentCallback(this, FragmentCallback.MODE_FETCH_ORDERS), new FragmentCallback(this, FragmentCallback.MODE_FETCH_ORDERS_ERROR)
        );
    }

    /**
     * Applies the server's order state to the stored rows. The spinner is stopped first so that it
     * also stops on a null list from a failed request.
     */
    public final void mergeFetchedOrders(ArrayList<OrderDetail> orders) {
        swipeRefresh.setRefreshing(false);

        if (orders == null) {
            return;
        }

        // Reloads from the database before matching, so the updates apply to what is stored now.
        refreshItems();

        for (DeliveryResponse item : items) {
            // Rows are matched by tranId against each order's Foodbook code. A matched order is
            // removed from the caller's list and the scan breaks, so each server order updates at
            // most one row. For example, with rows A and B and orders [B', A'], A skips B' and
            // takes A', and B then finds only B'.
            for (int i = 0; orders.isEmpty() == false && i < orders.size(); i++) {
                OrderDetail order = orders.get(i);
                if (item.getTranId().equals(order.getFoodbookCode())) {
                    item.setStatus(order.getStatus());
                    AhamoveShipment partnerInfo = order.getDeliveryPartnerInfo();
                    AhamoveOrderInfo orderInfo = item.getAhaShip();

                    // Update existing order info
                    if (partnerInfo != null && orderInfo != null) {
                        orderInfo.setPartnerName(partnerInfo.getPartnerName());
                        orderInfo.setDriverId(partnerInfo.getDriverId());
                        orderInfo.setDriverName(partnerInfo.getDriverName());
                        orderInfo.setPartnerLink(partnerInfo.getAhamoveLink());
                        orderInfo.setShipFee(partnerInfo.getShipFee());
                        orderInfo.setAhamoveCode(partnerInfo.getAhamoveCode());
                    }
                    // Create new order info if not exists
                    else if (partnerInfo != null && orderInfo == null) {
                        orderInfo = new AhamoveOrderInfo();
                        orderInfo.setPartnerName(partnerInfo.getPartnerName());
                        orderInfo.setDriverId(partnerInfo.getDriverId());
                        orderInfo.setDriverName(partnerInfo.getDriverName());
                        orderInfo.setPartnerLink(partnerInfo.getAhamoveLink());
                        orderInfo.setShipFee(partnerInfo.getShipFee());
                        orderInfo.setAhamoveCode(partnerInfo.getAhamoveCode());
                        item.setAhaShip(orderInfo);
                    }

                    orders.remove(order);
                    // Persists status and partner info for each matched row. Unmatched rows are
                    // left as stored.
                    db.updateStatusInfo(item);
                    break;
                }
            }
        }

        // The second reload shows what was just written to the database.
        refreshItems();
    }

    /**
     * Removing before posting means calls made within one second collapse into a single
     * refreshItems, one second after the last call.
     */
    public final void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000L);
    }

    /**
     * Mode 1 makes this runnable call reloadDeliveries. scheduleReload and scheduleReloadDelayed
     * share it, so either one replaces a reload still pending from the other.
     */
    private final Runnable reloadRunnable = new RefreshRunnable(this, 1);

    public final void scheduleReload() {
        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, 1000L);
    }

    /**
     * The Hide, Dismiss and Retry handlers behave the same way: they close the progress dialog and
     * pass err and the network error text to PosHelper.toastWithError.
     */
    public static void onNetworkErrorHide(DeliManagementFragment fragment, ApiException err) {
        fragment.dismissProgress();
        PosHelper.toastWithError(err, fragment.activity.getString(R.string.error_network) + "\n");
    }

    public static void onNetworkErrorDismiss(DeliManagementFragment fragment, ApiException err) {
        fragment.dismissProgress();
        PosHelper.toastWithError(err, fragment.activity.getString(R.string.error_network) + "\n");
    }

    /**
     * Used for failed order fetches. Passing null to mergeFetchedOrders stops the pull-to-refresh
     * spinner without touching the list, and the same network error toast follows.
     */
    public static void onNetworkErrorClearList(DeliManagementFragment fragment, ApiException err) {
        fragment.mergeFetchedOrders(null);
        PosHelper.toastWithError(err, fragment.activity.getString(R.string.error_network) + "\n");
    }

    public static void onNetworkErrorRetry(DeliManagementFragment fragment, ApiException err) {
        fragment.dismissProgress();
        PosHelper.toastWithError(err, fragment.activity.getString(R.string.error_network) + "\n");
    }

    public static void goBack(DeliManagementFragment fragment) {
        fragment.activity.onBackPressed();
    }

    public static void showPickSaleDialog(DeliManagementFragment fragment) {
        DialogPickSaleDeliFragment.newInstance(new FragmentCallback(fragment, FragmentCallback.MODE_PICK_SALE))
            .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity getHostActivity(DeliManagementFragment fragment) {
        return fragment.activity;
    }

    public static DeliveryDao getDb(DeliManagementFragment fragment) {
        return fragment.db;
    }

    public static void showRemoveDialog(DeliManagementFragment fragment, DeliveryResponse delivery) {
        new RemoveSaleDialog(fragment, fragment.activity, delivery).show();
    }

    /**
     * Rows whose delivery carries no sale are ignored. The sale is passed twice: once as the retry
     * dialog's own sale and once as the sale that ShippingMethodDialog edits.
     */
    public static void showShippingDialog(DeliManagementFragment fragment, DeliveryResponse delivery) {
        Sale sale = delivery.getData();
        if (sale == null) {
            return;
        }
        new ShippingMethodDialog(fragment, fragment.activity, sale, delivery, sale).show();
    }

    /**
     * DeliveryItemActions passes "GRAB_EXPRESS" or "AHAMOVE" as provider. The dialog's buttons are
     * relabelled to confirm and dismiss.
     */
    public static void showConfirmDialog(DeliManagementFragment fragment, DeliveryResponse delivery, String provider) {
        DeliCancelDialog dialog = new DeliCancelDialog(fragment, fragment.activity, delivery, provider);
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.setCancelText(R.string.dismiss);
        dialog.show();
    }

    /**
     * Sends the sale's stored shipping choice (partner, address, coordinates, voucher, payer,
     * service type and requests) to the partner-order endpoint. The delivery must carry a sale
     * with extra data, because both are read without checks.
     */
    public static void submitAhamoveOrder(DeliManagementFragment fragment, DeliveryResponse delivery) {
        fragment.showProgress(fragment.activity);
        Sale sale = delivery.getData();
        // The sale's Foodbook order id is used when present; otherwise the row's tranId identifies
        // the order. The same value also goes to the success handler.
        String tranId = !TextUtils.isEmpty(sale.getFoodbookOrderId()) ? sale.getFoodbookOrderId() : delivery.getTranId();
        SaleData saleData = sale.getExtraData();
        ApiRequest request = new ApiRequest();
        PosFoodbookApi api = PosHelper.foodbookApi();
        AnalyticsLogger.logCallShipFromPos(saleData.getDeliveryPartner());
        // Success goes to a ResponseDispatcher built with 8 and the tranId. Failure goes to
        // onNetworkErrorHide, which closes the progress dialog and shows the network error.
        request.enqueue2(
                api.submitDeliveryPartnerOrder(
                    saleData.getDeliveryPartner(),
                    tranId,
                    saleData.getShipAddress(),
                    saleData.getShipLat(),
                    saleData.getShipLng(),
                    saleData.getDeliveryVoucher(),
                    saleData.getShipPayer(),
                    saleData.getServiceType(),
                    saleData.getDeliveryRequests()
                ),
                new ResponseDispatcher(8, fragment, tranId),
                new FragmentCallback(fragment, FragmentCallback.MODE_SUBMIT_AHAMOVE_ERROR)
        );
    }

    /**
     * Uses the same reload runnable as scheduleReload, but with a three-second delay. Any pending
     * reload is dropped first.
     */
    public static void scheduleReloadDelayed(DeliManagementFragment fragment) {
        fragment.handler.removeCallbacks(fragment.reloadRunnable);
        fragment.handler.postDelayed(fragment.reloadRunnable, 3000);
    }

    /**
     * Shows progress and asks the API to cancel the Ahamove order for trans_id and order_type. A
     * reply with data toasts success and schedules a reload, a reply without data toasts its
     * error, and a transport failure closes progress and toasts the network error.
     */
    public static void fetchDeliveryRecords(DeliManagementFragment fragment, String trans_id, String order_type) {
        fragment.showProgress(fragment.activity);
        ApiRequest request = new ApiRequest();
        PosFoodbookApi api = App.getInstance().createApiService();

        request.enqueue2(
                api.cancelAhamoveOrder(trans_id, order_type),
                new FragmentCallback(fragment, FragmentCallback.MODE_CANCEL_AHAMOVE),
                new FragmentCallback(fragment, FragmentCallback.MODE_CANCEL_AHAMOVE_ERROR)
        );
    }

    /**
     * The Grab counterpart of fetchDeliveryRecords. Here a reply counts as success when it carries
     * no error object, and then a success toast and a one-second reload follow.
     */
    public static void fetchDeliveryRecordsByRange(DeliManagementFragment fragment, String trans_id, String order_type) {
        fragment.showProgress(fragment.activity);
        ApiRequest request = new ApiRequest();
        PosFoodbookApi api = App.getInstance().createApiService();

        request.enqueue2(
                api.grabExpressCancel(trans_id, order_type),
                new FragmentCallback(fragment, FragmentCallback.MODE_CANCEL_GRAB),
                new FragmentCallback(fragment, FragmentCallback.MODE_CANCEL_GRAB_ERROR)
        );
    }

    /**
     * The dialog is told to prompt when the sale has no Foodbook order id yet. Its choice comes
     * back through AhamoveSelectCallback to confirmAhamoveShipping.
     */
    public static void showAhamoveLocationDialog(DeliManagementFragment fragment, DeliveryResponse delivery) {
        Sale sale = delivery.getData();
        boolean shouldPrompt = TextUtils.isEmpty(sale.getFoodbookOrderId());
        DialogLocationAhamoveFragment
            .newInstance(sale, shouldPrompt, new AhamoveSelectCallback(fragment, sale, delivery, AhamoveSelectCallback.MODE_AHAMOVE_SELECT))
            .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Here the prompt flag is set when the sale has no note. The choice returns through
     * AhamoveSelectCallback to confirmGrabShipping.
     */
    public static void showGrabLocationDialog(DeliManagementFragment fragment, DeliveryResponse delivery) {
        Sale sale = delivery.getData();
        boolean shouldPrompt = !sale.hasNote();
        DialogLocationGrabFragment
            .newInstance(sale, shouldPrompt, new AhamoveSelectCallback(fragment, sale, delivery, AhamoveSelectCallback.MODE_GRAB_SELECT))
            .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Writes the chosen location and partner options into the sale's extra data, starts a sale
     * order sync, saves the delivery row and queues a list refresh one second later. It expects a
     * geometry with at least two coordinates and non-null properties.
     */
    public static void confirmAhamoveShipping(DeliManagementFragment fragment, Sale sale, DeliveryResponse delivery, Delivery ahamove) {
        Geometry geometry = ahamove.getGeometry();
        // The coordinate list holds longitude first and latitude second, so index 0 feeds shipLng.
        double longitude = geometry.getCoordinates().get(0);
        double latitude = geometry.getCoordinates().get(1);
        SaleData saleData = sale.getExtraData();

        saleData.setShipLat(latitude);
        saleData.setShipLng(longitude);
        saleData.setShipPayer(ahamove.getPayer());
        saleData.setShipAddress(ahamove.getProperties().getName());
        saleData.setShipName(ahamove.getName());
        saleData.setShipPhone(ahamove.getPhone());
        saleData.setDeliveryPartner(ahamove.getDeliveryPartner());
        saleData.setServiceType(ahamove.getServiceType());
        saleData.setDeliveryRequests(ahamove.getDeliveryRequests());
        saleData.setDeliveryVoucher(ahamove.getDeliveryVoucher());
        saleData.setShipFee(ahamove.getShipFee());

        SynService.startSaleOrderSync(sale);
        DeliveryDao.getInstance(fragment.activity).updateDelivery(delivery);
        fragment.scheduleRefresh();
    }

    /**
     * Works like confirmAhamoveShipping, except that the partner is always set to GRAB_EXPRESS,
     * whatever partner the chosen delivery names.
     */
    public static void confirmGrabShipping(DeliManagementFragment fragment, Sale sale, DeliveryResponse delivery, Delivery ahamove) {
        Geometry geometry = ahamove.getGeometry();
        double longitude = geometry.getCoordinates().get(0);
        double latitude = geometry.getCoordinates().get(1);
        SaleData saleData = sale.getExtraData();

        saleData.setShipLat(latitude);
        saleData.setShipLng(longitude);
        saleData.setShipPayer(ahamove.getPayer());
        saleData.setShipAddress(ahamove.getProperties().getName());
        saleData.setShipName(ahamove.getName());
        saleData.setShipPhone(ahamove.getPhone());
        saleData.setDeliveryPartner("GRAB_EXPRESS");
        saleData.setServiceType(ahamove.getServiceType());
        saleData.setDeliveryRequests(ahamove.getDeliveryRequests());
        saleData.setDeliveryVoucher(ahamove.getDeliveryVoucher());
        saleData.setShipFee(ahamove.getShipFee());

        SynService.startSaleOrderSync(sale);
        DeliveryDao.getInstance(fragment.activity).updateDelivery(delivery);
        fragment.scheduleRefresh();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_deli_management;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps items and db across configuration changes. The event
        // subscription made below is undone only in onDestroy.
        setRetainInstance(true);
        db = DeliveryDao.getInstance(activity);
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        orderList = view.findViewById(R.id.list_order);
        orderList.setLayoutManager(new LinearLayoutManager(activity));
        settingMore = view.findViewById(R.id.setting_more);
        settingMore.setVisibility(View.VISIBLE);
        swipeRefresh = view.findViewById(R.id.swipe_refesh);
        titleLayout = view.findViewById(R.id.layout_title);
        description = view.findViewById(R.id.description);
        priceShip = view.findViewById(R.id.price_ship);
        String priceShipStr = getString(R.string.don_gia) + " /\n" + getString(R.string.phi_van_chuyen);
        priceShip.setText(priceShipStr);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and removing both runnables stop events and delayed posts from reaching a
        // destroyed fragment. Exceptions are swallowed so that the KDS alert below is still
        // posted.
        try {
            EventBusUtils.unregisterSubscriber(this);
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(reloadRunnable);
        } catch (Exception e) {
        }
        AppEvents.postAlertKds();
    }

    /**
     * Every StringMessageEvent, whatever its text, triggers a server reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadStatus(StringMessageEvent event) {
        reloadDeliveries();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(activity.getString(R.string.deli_management));
        // When the store's delivery tab is enabled, the title bar is hidden.
        if (App.getInstance().getPosConfig().getStoreConfig().isTabDeliveryEnabled()) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        String descriptionHint = App.getInstance().getStringRes(R.string.desscription_restaurant);
        KeyboardUtils.setHtmlText(description, descriptionHint);

        btnIcon.setOnClickListener(new ToolbarClickListener(this, ToolbarClickListener.MODE_BACK));
        settingMore.setOnClickListener(new ToolbarClickListener(this, ToolbarClickListener.MODE_MORE));
        // FragmentCallback in refresh mode makes a pull-down call reloadDeliveries.
        swipeRefresh.setOnRefreshListener(new FragmentCallback(this, FragmentCallback.MODE_REFRESH_LIST));

        adapter = new DeliveryOrderAdapter(activity, items, new DeliveryItemActions(this));
        orderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Order matters here: items must be loaded from the database before reloadDeliveries runs,
        // because it returns at once on an empty list.
        refreshItems();

        reloadDeliveries();
    }
}
