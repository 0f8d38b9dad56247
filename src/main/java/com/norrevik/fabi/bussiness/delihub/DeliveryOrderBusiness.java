/*
 * Turns a confirmed online order into local records. handleAutoConfirm reads the server answer to
 * a confirm request, logs it, and calls confirmOrder on success or on the DEFAULT_CODE error.
 * confirmOrder marks the order CONFIRMED. Depending on settings and order kind, it then queues a
 * deferred draft sale, stores a timed cache entry through saveOrderEntry, or creates a sale
 * through PayOrderManager. It skips that work when a record for the same foodbook code already
 * exists.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import app.config.PosSettings;
import app.net.response.StringDataResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

import channel.AgData;
import com.norrevik.fabi.util.PosHelper;

public class DeliveryOrderBusiness {

    private final Context context;

    public DeliveryOrderBusiness(Context context) {
        this.context = context;
    }

    /**
     * Stores an OnlineOrderCache entry whose date delay marks when the order is due. The value
     * -11012 means no countdown: the entry is due now and marked PRINT_BILL. Otherwise due = now -
     * estimatedSeconds*1000 + estimated completion value*1000. For example, 900 and 1200 give now
     * + 300000 ms.
     */
    public static void saveOrderEntry(OrderDetail order, long estimatedSeconds) {
        OnlineOrderCache cache = OnlineOrderCache.getInstance(App.getInstance());
        long currentTime = System.currentTimeMillis();
        FoodbookOrder entry = new FoodbookOrder();
        entry.setDateCreated(System.currentTimeMillis());
        entry.setDmSale(order);
        entry.setOrderType(order.getOrderType());
        if (estimatedSeconds == -11012L) {
            entry.setDateDelay(currentTime);
            entry.setStatusProcess("PRINT_BILL");
        } else {
            long delayMillis = order.getEstimatedTimeCompletedMillis() * 1000L;
            long confirmMillis = estimatedSeconds * 1000L;
            long basis = currentTime - confirmMillis;
            entry.setDateDelay(basis + delayMillis);
        }

        entry.setFoodbookCode(order.getFoodbookCode());
        cache.saveOrder(entry);
    }

    /**
     * The defer branch is checked first and returns, so deferred delivery orders never reach the
     * sale-creation branches below.
     */
    public static void confirmOrder(OrderDetail order, String config,
                                    long estimatedSeconds, SalePayment sale, AgData taxData) {
        order.setStatus("CONFIRMED");
        order.setNote(config);
        AppEvents.postRefreshFoodbook();
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        // Defer mode applies only to delivery orders from a listed source. If a deferred entry
        // already exists for the code, only the refresh event is posted, so repeated confirms do
        // not queue the order twice.
        if (settings.isOnlineOrderDeferMode() && order.isDeliveryOrder()
                && settings.isInDeferSources(order.getSourceFbId())) {
            OnlineOrderCache cache = OnlineOrderCache.getInstance(App.getInstance());
            if (cache.findDeferredByCode(order.getFoodbookCode()) != null) {
                AppEvents.postRefreshFoodbook();
                return;
            }
            new PayOrderManager(App.getInstance());
            Sale draft = PayOrderManager.createSaleFromFoodbook(order);
            PosSettings liveSettings = PosHelper.settings();
            long currentTime = System.currentTimeMillis();
            FoodbookOrder orderEntry = new FoodbookOrder();
            orderEntry.setDateCreated(currentTime);
            orderEntry.setData(draft);
            orderEntry.setOrderType("DEFER_DELI");
            orderEntry.setStatusProcess("WAIT");
            // The draft becomes due after the configured auto-bill delay; a delay of 10 minutes
            // gives now + 600000 ms.
            orderEntry.setDateDelay(currentTime + liveSettings.getAutoBillDelayMinutes() * 60000L);
            orderEntry.setFoodbookCode(order.getFoodbookCode());
            cache.saveOrder(orderEntry);
            AppEvents.postRefreshFoodbook();
            return;
        }
        if (order.isPickupOrder() || order.isDeliveryAtOrder()) {
            saveOrderEntry(order, estimatedSeconds);
        } else if (order.isStoreOrder()) {
            App.getInstance();
            // A sale already saved under the suffixed foodbook code means the order was billed
            // before. Returning here prevents a duplicate sale, but the refresh event is still
            // posted.
            if (SaleByShiftDataSource.getInstance().findSale(SaleIdUtil.buildSuffixedCode(order.getFoodbookCode())) != null) {
                AppEvents.postRefreshFoodbook();
                return;
            }
            PayOrderManager payService = new PayOrderManager(App.getInstance());
            payService.createSaleWithPayment(order, sale);
            // Store orders are billed at once, so the cache entry uses the -11012 value and is
            // marked PRINT_BILL.
            saveOrderEntry(order, -11012L);
        } else {
            App.getInstance();
            if (SaleByShiftDataSource.getInstance().findSale(SaleIdUtil.buildSuffixedCode(order.getFoodbookCode())) != null) {
                AppEvents.postRefreshFoodbook();
                return;
            }
            // When tax data is present, the sale is built by createHubSale instead of
            // createSaleWithPayment.
            if (taxData == null) {
                PayOrderManager payService = new PayOrderManager(App.getInstance());
                payService.createSaleWithPayment(order, sale);
            } else {
                PayOrderManager payService = new PayOrderManager(App.getInstance());
                payService.createHubSale(order, taxData);
            }
        }
    }

    /**
     * Logs the confirm as successful only when the response has data. A null result, or one whose
     * data is non-null while hasData is false, ends in the network-error toast.
     */
    public final void handleAutoConfirm(OrderDetail order, StringDataResponse result,
                                   String config, AgData taxData) {
        boolean success = result != null && result.hasData();
        AnalyticsLogger.logOrderStatus("CONFIRMED", "auto", order.getSourceFbId(), success);
        if (result != null) {
            if (result.hasData()) {
                // The value 900 is passed as the estimatedSeconds argument, which saveOrderEntry
                // multiplies by 1000 and subtracts from now (900000 ms).
                confirmOrder(order, config, 900L, null, taxData);
            } else if (result.getData() == null) {
                // Lưu lại lỗi từ server rồi báo cho người dùng.
                DeliConfirmTracker.recordHubRejection(order.getFoodbookCode(), result);
                // The error is read without a null check, so a response with null data is expected
                // to carry an error object.
                String errMsg = result.getError().getMessage();
                String errCode = "" + result.getError().getCode();
                // The code is compared as a string. On DEFAULT_CODE the order is still treated as
                // confirmed: a sale is created only if none exists for the code, otherwise the
                // order is just marked CONFIRMED. The server message is shown in every error case.
                if (errCode.equals(OrderDetailPresenter.DEFAULT_CODE)) {
                    if (SaleByShiftDataSource.getInstance().findSale(SaleIdUtil.buildSuffixedCode(order.getFoodbookCode())) == null) {
                        confirmOrder(order, config, 900L, null, taxData);
                    } else {
                        order.setStatus("CONFIRMED");
                        order.setNote(config);
                        AppEvents.postRefreshFoodbook();
                        AppEvents.postRefreshFoodbook();
                    }
                }
                ToastUtil.showToastText(errMsg);
            } else {
                ToastUtil.showToastResId(R.string.error_network);
            }
        } else {
            ToastUtil.showToastResId(R.string.error_network);
        }
    }
}
