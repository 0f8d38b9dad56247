/*
 * Sends ship requests for sales to the server and keeps each sale's delivery row in the local
 * DeliveryDao in step with the replies. confirmDelivery and assignDelivery write CONFIRMED or
 * ASSIGNING rows and start the pending sync. retryPending takes the first pending row and calls
 * either submitSale or the order-data endpoint. Replies return through SaleCallback and
 * ErrorCallback (mode 0 for submitSale, 1 for order data) into the static handlers, which clear
 * the in-flight flag, run applyResult and may post a delayed retry.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DeliveryDao;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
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
import com.norrevik.fabi.util.ConverUtil;

import org.greenrobot.eventbus.EventBus;

import app.net.response.FoodbookGAllDataResponse;

import java.util.ArrayList;
import java.util.Objects;
import com.norrevik.fabi.util.PosHelper;

/**
 * Đồng bộ các request giao hàng (xác nhận / gọi ship) lên server và cập nhật
 * trạng thái đơn giao hàng trong database local.
 */
public class DeliverySyncManager {

    private static final String TAG = "com.norrevik.fabi.bussiness.delihub.t0";
    public static final int NO_RETRY = 0;
    private final DeliveryDao database;
    /**
     * True while a submitSale call is open and cleared by the mode-0 handlers; handleIntent and
     * retryPending send nothing while it is set.
     */
    private boolean submitting;
    /**
     * Same role for retryPending's order-data call, cleared by the mode-1 handlers.
     */
    private boolean assigning;
    /**
     * Counts consecutive failures: raised by onAssignError and by replies without data, and reset
     * by applyResult on a reply with data. In retryPending a count above 2 switches to submitSale
     * and above 4 cancels; for example, after a fifth failure the next pass marks the first
     * pending row CANCELLED.
     */
    private int failureCount = 0;
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs this manager,
     * and the delayed retries run there.
     */
    private final Handler handler = new Handler();

    public DeliverySyncManager() {
        this.database = DeliveryDao.getInstance(App.getInstance());
    }

    /**
     * The reference sent is the foodbook order id when hasNote() is true, otherwise the tran id;
     * partner, voucher, ship payer and service type come from the sale's extra data.
     */
    public final void submitSale(Sale sale) {

        // Get the delivery API service
        App.getInstance();
        PosFoodbookApi apiService = App.createApiService();

        String pushToken = sale.getSaleNote();

        ApiRequest apiRequest = new ApiRequest();
        submitting = true;
        String refSale = sale.getTranId();

        // Use order text value if available, otherwise fall back to sale reference
        final String referenceId = sale.hasNote() ? sale.getFoodbookOrderId() : refSale;

        AnalyticsLogger.logCallShipFromPos(sale.getExtraData().getDeliveryPartner());
        apiRequest.enqueue2(apiService.submitDeliveryPartnerOrder(sale.getExtraData().getDeliveryPartner(),
                        referenceId,
                        sale.getAddress(),
                        sale.getLatitude(),
                        sale.getLongitude(),
                        sale.getExtraData().getDeliveryVoucher(),
                        sale.getExtraData().getShipPayer(),
                        sale.getExtraData().getServiceType(),
                        sale.getDeliveryNote()),
                new SaleCallback(this, sale, 0), new ErrorCallback(this, 0));
    }

    //region Success and Error logic
    public static void onConfirmError(DeliverySyncManager deliversynManager, ApiException apiException) {

        // Only the flag is cleared: no failure is counted, no retry is posted and the row is left
        // as it was.
        deliversynManager.submitting = false;
        String msg = apiException.getMessage();

    }

    /**
     * Unlike onConfirmError, this counts the failure and posts a BackgroundTask(1) after 2 s,
     * without touching the row.
     */
    public static void onAssignError(DeliverySyncManager deliversynManager, ApiException apiException) {

        deliversynManager.assigning = false;
        deliversynManager.failureCount++;
        deliversynManager.handler.postDelayed(new BackgroundTask(1), 2_000L);
        String msg = apiException.getMessage();

    }

    /**
     * applyResult runs first, so a reply without data has already been shown as an error and its
     * row set back to CONFIRMED before the failure is counted and a retry is posted after 1 s; the
     * assign handler waits 2 s instead.
     */
    public static void onConfirmResponse(DeliverySyncManager deliversynManager, Sale sale, FoodbookGAllDataResponse apiResponse) {
        deliversynManager.submitting = false;
        deliversynManager.applyResult(apiResponse, sale);
        if (apiResponse.getData() == null) {
            // Failed - add to failure count and schedule retry
            deliversynManager.failureCount++;
            deliversynManager.handler.postDelayed(new BackgroundTask(1), 1_000L);
        }
    }

    public static void onAssignResponse(DeliverySyncManager deliversynManager, Sale sale, FoodbookGAllDataResponse apiResponse) {
        deliversynManager.assigning = false;
        deliversynManager.applyResult(apiResponse, sale);
        if (apiResponse.getData() == null) {
            // Failed - add to failure count and schedule retry
            deliversynManager.failureCount++;
            deliversynManager.handler.postDelayed(new BackgroundTask(1), 2_000L);
        }
    }
    //endregion

    /**
     * Lưu đơn với trạng thái CONFIRMED vào database local;
     * lưu thành công thì kích hoạt đồng bộ.
     */
    public static String confirmDelivery(Sale data) {
        // Edited or deleted sales get a message other than "OK", so callers see a failure and no
        // row is written.
        if (data.getStateActionBill() == Sale.STATE_EDITED || data.getStateActionBill() == Sale.STATE_DELETED)
            return "Sale is delete";

        DeliveryDao database = DeliveryDao.getInstance(App.getInstance());

        DeliveryResponse deliveryResponse = new DeliveryResponse();
        deliveryResponse.setData(data);
        deliveryResponse.setTranId(data.getTranId());
        deliveryResponse.setStatus("CONFIRMED");

        // Only the exact string "OK" counts as success; anything else goes back to the caller
        // unchanged.
        String msgError = database.insertDelivery(deliveryResponse);
        if ("OK".equals(msgError)) {
            SynService.startPendingSync();
        }
        return msgError;
    }

    /**
     * Keys the row by the foodbook order id, whereas confirmDelivery uses the tran id. tranCode
     * only serves the existing-row check, and that "OK" path does not start the pending sync.
     */
    public static String assignDelivery(Sale data, String tranCode) {
        DeliveryDao database = DeliveryDao.getInstance(App.getInstance());

        DeliveryResponse deliveryResponse = new DeliveryResponse();
        deliveryResponse.setData(data);
        deliveryResponse.setTranId(data.getFoodbookOrderId());
        deliveryResponse.setStatus("ASSIGNING");

        String insr = database.insertDelivery(deliveryResponse);

        // Insert failed but a record for tranCode already exists -> treat as OK
        if (!"OK".equals(insr) && database.findByTranId(tranCode) != null) {
            return "OK";
        }
        if ("OK".equals(insr)) {
            SynService.startPendingSync();
        }
        return insr;
    }

    /**
     * Expects the Sale as a Serializable extra under "KEY_DATA". Only submitting is checked, so
     * this can run while retryPending's order-data call is still open.
     */
    public void handleIntent(Intent intent) {
        if (submitting) {
            return;
        }
        final Sale target = (Sale) intent.getSerializableExtra("KEY_DATA");
        if (target != null) {
            submitSale(target);
        }
    }

    /**
     * Handles at most the first row from findConfirmedPending on each call.
     */
    public void retryPending() {

        if (assigning || submitting) {
            return;
        }

        ArrayList<DeliveryResponse> pendingDeliveries = database.findConfirmedPending();
        pendingDeliveries.size();
        if (pendingDeliveries.isEmpty()) {
            return;
        }

        DeliveryResponse deliveryResponse = pendingDeliveries.get(0);
        PosFoodbookApi apiService = PosHelper.foodbookApi();
        Sale sale = deliveryResponse.getData();
        // A failureCount of 5 or more cancels the row and resets the count; 3 or 4 falls back to
        // submitSale, as do sales with hasNote().
        if(failureCount > 4) {
            failureCount = 0;
            deliveryResponse.setStatus("CANCELLED");
            database.updateDelivery(deliveryResponse);
            return;
        }
        if (failureCount > 2) {
            submitSale(sale);
            return;
        }

        if (sale.hasNote()) {
            submitSale(sale);
            return;
        }
        // Address and coordinates come from the converted OrderDetail, which is also sent whole as
        // JSON from the app's Gson.
        OrderDetail orderDetail = ConverUtil.toFoodbookOrder(sale);
        String itemDataJson = App.getInstance().getGson().toJson(orderDetail);

        SaleData fabiPlusExtra = sale.getExtraData();
        String shipPayer = fabiPlusExtra.getShipPayer();

        ApiRequest apiRequest = new ApiRequest();
        assigning = true;

        apiRequest.enqueue2(apiService.submitPartnerShipOrderData(
                        sale.getExtraData().getDeliveryPartner(),
                        orderDetail.getToAddress(),
                        orderDetail.getLatitude(),
                        orderDetail.getLongitude(),
                        itemDataJson,
                        sale.getExtraData().getServiceType(),
                        shipPayer,
                        sale.getExtraData().getDeliveryVoucher(),
                        sale.getDeliveryNote()
                )

                , new SaleCallback(this, sale, 1)
                , new ErrorCallback(this, 1));
    }

    /**
     * Applies the server response to the delivery record of the given Sale.
     * <p>
     * - If response contains data → store ship info, mark ASSIGNING and start pending sync
     * - Otherwise → show the error and store the error message, status back to CONFIRMED
     * <p>
     * Finally posts an event so listeners can refresh.
     *
     * @param response  API response containing ship info or error message
     * @param temSale   The Sale instance to update
     */
    public void applyResult(FoodbookGAllDataResponse response, Sale temSale) {
        Objects.toString(response);
        // Any non-null data counts as success, even an empty list, which leaves the row ASSIGNING
        // without ship info.
        if (response.getData() != null) {

            failureCount = 0;
            DeliveryResponse deliveryResponse;
            // Tries the tran id, then the foodbook order id, because confirmDelivery and
            // assignDelivery key their rows differently.
            deliveryResponse = database.findByTranId(temSale.getTranId());
            if (deliveryResponse == null && !TextUtils.isEmpty(temSale.getFoodbookOrderId())) {
                deliveryResponse = database.findByTranId(temSale.getFoodbookOrderId());
            }

            if (deliveryResponse != null) {
                if (!response.getData().isEmpty()) {
                    deliveryResponse.setAhaShip((AhamoveOrderInfo) response.getData().get(0));
                }
                deliveryResponse.setMessageError("");
                deliveryResponse.setStatus("ASSIGNING");
                database.updateDelivery(deliveryResponse);
                // Drops the row's "<tranId>_DELI" key from TranIdRemoveCache.
                new TranIdRemoveCache().remove(deliveryResponse.getTranId() + "_DELI");
            }
            // Runs even when no row was found.
            SynService.startPendingSync();

        } else {

            // This branch needs a non-null getError(); its message replaces "#mess". The row
            // lookup here uses the tran id, then the order text value.
            AppEvents.postToastError(App.getInstance().getStringRes(R.string.call_ship_errror).replace("#mess", response.getError().getMessage()));
            DeliveryResponse deliveryResponse;
            deliveryResponse = database.findByTranId(temSale.getTranId());
            if (deliveryResponse == null && !TextUtils.isEmpty(temSale.getFoodbookOrderId())) {
                deliveryResponse = database.findByTranId(temSale.getFoodbookOrderId());
            }
            if (deliveryResponse != null) {
                deliveryResponse.setMessageError(response.getError().getMessage());
                deliveryResponse.setStatus("CONFIRMED");
                database.updateDelivery(deliveryResponse);
            }

        }
        EventBus.getDefault().post(new StringMessageEvent(""));
    }
}
