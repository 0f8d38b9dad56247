/*
 * Turns the current sale into a MoMo AIO payment session request. A missing or empty sale, or an
 * active payment lock, fails at once through callback.onSessionCreated and sends nothing.
 * Otherwise the sale is changed in place: employee and device fields are stamped unless it is end
 * of day, blank identifiers are filled from the POS config, and totals are recomputed. The sale is
 * then submitted with submitFinalBill. Two PaymentSessionCallback instances wrap the same
 * listener, one for the success path and one for the error path, so the listener hears every
 * outcome.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockEntry;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.restful.ApiRequest;
import app.account.UserSession;
import app.config.SessionInfo;

/**
 * Creates AIO payment sessions from the current sale.
 */
public class SaleSessionBussiness {

    private static final String TAG = "SaleSessionBussiness";

    private SaleSessionBussiness() {
    }

    public static void createSession(
            Sale order,
            boolean isEndDay,
            PaymentSessionListener callback) {

        // A null sale or one with no detail lines reports failure with the generic message and
        // null data, and sends no request.
        if (order == null || order.getSaleDetails().isEmpty()) {
            callback.onSessionCreated(
                    false,
                    App.getInstance().getStringRes(R.string.create_payment_session_fail),
                    null);
            return;
        }

        // While the MoMo AIO method has an active lock, no new session may start, and the refusal
        // message is built from that lock entry.
        PaymentLockEntry lock = PaymentLockStore.findActiveLock("MOMO_QR_AIO");

        if (lock != null) {
            callback.onSessionCreated(
                    false,
                    PaymentLockDialogs.buildLockMessage(lock),
                    null);
            return;
        }

        //  fill employee
        if (!isEndDay) {

            // Outside end of day, device code, employee name and employee id are always
            // overwritten with the current device and signed-in user, even if the sale already has
            // them.
            UserSession session =
                    App.getInstance().getLocalDataStore();

            order.setDeviceCode(App.getInstance().getPosConfig().getDeviceCode());
            order.setEmployeeName(session.getDisplayName());
            order.setEmployeeId(session.getId());
        }

        SessionInfo sessionInfo =
                App.getInstance().getPosConfig();

        // Each identifier is filled only when it is empty, so values already on the sale win. For
        // example, a sale with brand id "B1" keeps "B1" whatever the config holds.
        if (TextUtils.isEmpty(order.getBrandId()))
            order.setBrandId(sessionInfo.getBrandId());

        if (TextUtils.isEmpty(order.getSourceDeli()))
            order.setSourceDeli(sessionInfo.getSourceSale());

        if (TextUtils.isEmpty(order.getCurrency()))
            order.setCurrency(sessionInfo.getCurrency());

        if (TextUtils.isEmpty(order.getFbStoreId()))
            order.setFbStoreId(sessionInfo.getFbStoreId());

        if (TextUtils.isEmpty(order.getBrandUid()))
            order.setBrandUid(sessionInfo.getBrandUid());

        if (TextUtils.isEmpty(order.getCompanyUid()))
            order.setCompanyUid(sessionInfo.getCompanyUid());

        if (TextUtils.isEmpty(order.getCityUid()))
            order.setCityUid(sessionInfo.getCityUid());

        //  totals
        SaleCalculator.accumulateTotals(order);
        // Totals are accumulated and recalculated just before submission, so the request carries
        // amounts that match the current detail lines.
        order.recalculateAll();

        //  gọi API tạo phiên thanh toán
        new ApiRequest()
                .enqueue2(
                        App.getInstance()
                                .createReportApi()
                                .submitFinalBill(order),
                        new PaymentSessionCallback(callback),
                        new PaymentSessionCallback(callback));
    }
}
