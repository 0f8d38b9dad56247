/*
 * Stores a created but unpaid MoMo AIO session as a local pending payment. createPendingSession
 * builds a PaymentTransaction2 keyed by the sale's transaction id. It takes the amount from
 * resolveAmount and clamps the expiry. It then passes the transaction to SynService, saves it for
 * automatic checking, and records its amount in QrPendingEditGuard, in that order. Any exception
 * is logged and swallowed, so callers never see a failure. The two resolve helpers are public
 * fallbacks: resolvePaymentMethod picks a method by id, and resolveAmount picks the session
 * amount.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleSession;
import com.norrevik.fabi.service.SynService;

/**
 * Saves a created-but-unpaid MoMo session as a local pending payment.
 */
public class SaleSessionPending {

    private static final String TAG = "SaleSessionPending";

    private SaleSessionPending() {
    }

    /**
     * A null sale returns quietly. A sale with no transaction id also leaves everything untouched.
     */
    public static void createPendingSession(Sale order, SaleSession resData) {
        try {
            if (order == null) {
                return;
            }

            long now = System.currentTimeMillis();
            PaymentTransaction2 transaction = null;

            // The sale's transaction id is used as both tranId and traceId of the pending record.
            String tranDate = order.getTranId();

            if (tranDate != null && !tranDate.isEmpty()) {
                transaction = new PaymentTransaction2();

                transaction.setTranId(tranDate);
                transaction.setTraceId(tranDate);
                transaction.setPaymentId("MOMO_QR_AIO");
                transaction.setPrice(resolveAmount(order, resData));
                transaction.markSaleSession();

                long expireAt = resData == null ? 0L : resData.getExpireAt();

                // expiry is capped at one hour from now
                if (expireAt <= now ||
                        expireAt >= now + 3600000L) {
                    // With now = 1,000,000 ms, an expiry of 0, of any past time, or of exactly
                    // 4,600,000 becomes 4,600,000. An expiry of 2,000,000 is kept.
                    expireAt = now + 3600000L;
                }

                transaction.setExpireAt(expireAt);
            }

            if (transaction != null) {
                // The steps run in order, and an exception in one skips the rest. Sync may
                // therefore have happened without the local save or the guard record.
                SynService.processPayment(transaction);

                AutoCheckPaymentBusiness.savePayment(
                        order,
                        transaction,
                        transaction.getPrice()
                );

                // Record QR amount for lock validation
                QrPendingEditGuard.recordAmount(
                        transaction.getTranId(),
                        transaction.getPrice(),
                        transaction.getExpireAt()
                );
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to save pending session", e);
        }
    }

    /**
     * The transaction's method id is used when it matches a known method. A null transaction, a
     * blank id or an unknown id falls back to the MOMO_QR_AIO default.
     */
    public static PaymentMethod resolvePaymentMethod(PaymentTransaction resData) {
        GlobalDataBussiness global = App.getInstance().getPosStore();

        String methodId =
                resData == null ? null : resData.getPaymentMethod();

        if (methodId != null && !methodId.isEmpty()) {
            PaymentMethod selected =
                    global.getPaymentMethod(methodId);

            if (selected != null) {
                return selected;
            }
        }

        return global.getPaymentMethodOrDefault(
                "MOMO_QR_AIO");
    }

    /**
     * The amount is chosen by priority: session final amount, then session total, then the sale's
     * remaining amount. For example, final 0 and total 50,000 gives 50,000. A null session and a
     * null sale give 0.
     */
    public static double resolveAmount(Sale order, SaleSession resData) {
        if (resData != null) {
            if (resData.getFinalAmount() > 0) {
                return resData.getFinalAmount();
            }

            if (resData.getTotalAmount() > 0) {
                return resData.getTotalAmount();
            }
        }

        return order == null ? 0 : order.getRemainingAmount();
    }
}
