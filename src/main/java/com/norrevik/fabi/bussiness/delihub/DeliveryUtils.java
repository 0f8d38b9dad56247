/*
 * Static helpers for online delivery orders: status changes, partner order submission, next-status
 * labels, opening the partner location dialogs and writing a local cancel log. The dialogs get a
 * DeliveryCallbackAdapter whose selection calls requestAhamoveDelivery, which posts the partner
 * order and hands the answer to DeliveryResponseHandler. Status changes and submissions are queued
 * with NoOpCallback failure handlers, so a failed request has no effect here. recordOnlineCancel
 * only writes to the local data log.
 */
package com.norrevik.fabi.bussiness.delihub;

import com.google.gson.JsonObject;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.SessionInfo;

public class DeliveryUtils {
    /**
     * Also used as the fragment tag for both location dialogs.
     */
    private static String LOG_TAG ="DeliUtilBussiness";
    /**
     * Mark order as IN PROCESS (self-delivery)
     */
    public static void markOrderInProcess(String foodbookCode) {
        ApiRequest restful = new ApiRequest();
        SessionInfo configManager = App.getInstance().getPosConfig();
        PosFoodbookApi api = PosHelper.foodbookApi();
        JsonObject data = new JsonObject();
        data.addProperty("device_id", configManager.getDeviceId());
        data.addProperty("foodbook_code", foodbookCode);
        // The value contains a space and matches the IN PROCESS status that getStatusText checks.
        data.addProperty("status", "IN PROCESS");
        restful.enqueue2(api.changeOrderStatus(data),
                new NoOpCallback(7),
                new NoOpCallback(9));
    }

    /**
     * Submits the order to the given delivery partner.
     */
    public static void requestAhamoveDelivery(OrderDetail order, String partner,String service, String voucher, String payer, String deliveryRequests) {
        ApiRequest restful = new ApiRequest();
        // The API service comes from App.createApiService() here, while the status changes use
        // PosHelper.foodbookApi().
        PosFoodbookApi api = App.getInstance().createApiService();
        // The call-ship event is logged before the request is queued, so it is recorded even if
        // the submission later fails.
        AnalyticsLogger.logCallShipFromPos(partner);
        // The order supplies code, address and coordinates, and the caller supplies the other
        // values; the success handler gets the order, partner, voucher and service.
        restful.enqueue2(api.submitDeliveryPartnerOrder(partner,
                        order.getFoodbookCode(), order.getToAddress(), order.getLatitude(), order.getLongitude(),
                        voucher, payer, service, deliveryRequests),
                new DeliveryResponseHandler(order,partner,voucher,service,2),
                new NoOpCallback(10));
    }

    /**
     * Translated label of the next status for the order's type and current status.
     *
     * @return the label, or an empty string when no label applies
     */
    public static String getStatusText(OrderDetail order) {
        // Status is compared with equals on the getter's result, so a null status throws here. For
        // example, a CONFIRMED pickup order that is not table-tag-only gets the COMPLETED label.
        if (order.isStoreOrder() || order.isPickupOrder()) {
            if (order.getStatus().equals("CONFIRMED")) {
                if(order.isTableTagOnly())
                    return KeyboardUtils.translate(App.getInstance(), "WAIT_PICKUP");
                return KeyboardUtils.translate(App.getInstance(), "COMPLETED");
            }
            if (order.getStatus().equals("WAIT_PICKUP"))
                return KeyboardUtils.translate(App.getInstance(), "COMPLETED");
        }

        // A store or pickup order whose status matched neither check above also reaches this block
        // if it is a delivery order too.
        if (order.isDeliveryAtOrder()||order.isDeliveryOrder()) {
            if (order.getStatus().equals("CONFIRMED"))
                return KeyboardUtils.translate(App.getInstance(), "IN PROCESS");
            if (order.getStatus().equals("IN PROCESS"))
                return KeyboardUtils.translate(App.getInstance(), "COMPLETED");
            if (order.getStatus().equals("AHA_CANCELLED"))
                return KeyboardUtils.translate(App.getInstance(), "CANCELLED");
        }

        // Every other type and status pair, for example a delivery order that is already
        // COMPLETED, gets no label.
        return "";
    }

    public static void showAhamoveDialog(BaseActivity activity, OrderDetail order) {
        // Adapter kind 0 submits the partner chosen in the dialog.
        DialogLocationAhamoveFragment dialog = DialogLocationAhamoveFragment.newInstance(ConverUtil.fromFoodbookOrder(order), false,new DeliveryCallbackAdapter(order, 0));
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }
    public static void showGrabDialog(BaseActivity activity, OrderDetail order) {
        // Adapter kind 1 always submits GRAB_EXPRESS, whatever the dialog returns.
        DialogLocationGrabFragment dialog = DialogLocationGrabFragment.newInstance(ConverUtil.fromFoodbookOrder(order), false,new DeliveryCallbackAdapter(order, 1));
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * Stores a CANCEL_ORDER_ONLINE change log for the order, with the cancel reason
     * and the current session's ids set on the sale.
     */
    public static void recordOnlineCancel(OrderDetail order, String reason) {
        App.getInstance();
        DataLogDataSource dataLog = DataLogDataSource.getInstance();
        Sale sale = ConverUtil.fromFoodbookOrder(order);

        SaleChangeLog saleChangeLog = new SaleChangeLog();
        SessionInfo config = App.getInstance().getPosConfig();
        // The brand, company and employee ids and the shift id come from the current session and
        // overwrite the values taken from the order; the shift id is filled with the store code.
        sale.setBrandUid(config.getBrandUid());
        sale.setShiftId(config.getStoreCode());
        sale.setEmployeeId(config.getEmployeeUid());
        sale.setCompanyUid(config.getCompanyUid());
        sale.getExtraData().setModifyTableMessage(reason);
        // The copy is taken after the session ids and the reason are set, so both the sale and the
        // copy carry them; only the copy gets the current start and transaction times.
        Sale copy = Sale.copy(sale);

        copy.setStartDate(System.currentTimeMillis());
        copy.setTranDate(System.currentTimeMillis());

        // The tran id is used both as the transaction id and, prefixed with CHANGE_, as the
        // change id.
        saleChangeLog.setTranId(sale.getTranId());
        saleChangeLog.setChangeData(copy);
        // The change data is the re-timed copy, while the sale with the order's original dates is
        // stored as the current sale.
        saleChangeLog.setSaleCurrent(sale);
        saleChangeLog.setLogType("CANCEL_ORDER_ONLINE");
        saleChangeLog.setSaleChangeId("CHANGE_" + sale.getTranId());

        dataLog.insertSaleLog(saleChangeLog);
    }

}
