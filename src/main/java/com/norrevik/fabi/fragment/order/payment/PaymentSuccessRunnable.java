/*
 * Completes a paid QR or partner payment on the fragment. It picks the order id to report,
 * preferring the trace id of a cached QR entry for this order and method. It copies decoded extra
 * data onto the order and fills store info when VAT export is automatic. It dismisses the dialog
 * in a way that fits the fragment's lifecycle state and passes the result to the fragment's
 * payment callback. Finally it posts window events for the customer display.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentFlowMode;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;

/**
 * Runnable chạy khi payment hoàn tất
 */
public final class PaymentSuccessRunnable implements Runnable {
    public final BaseChoosePayment activity;
    public final PaymentTransaction paymentMethod;
    public final PaymentMethod payment;

    public PaymentSuccessRunnable(BaseChoosePayment mposActivity, PaymentTransaction mposPaymentInfo,
                                  PaymentMethod pm) {
        this.activity = mposActivity;
        this.paymentMethod = mposPaymentInfo;
        this.payment = pm;
    }

    @Override
    public void run() {

        BaseChoosePayment con = this.activity;

        // A detached or state-saved fragment is only logged here. The payment is still finished
        // below, since the customer has already paid.
        if (!con.isAdded() || con.isStateSaved()) {
            AnalyticsLogger.logSimpleEvent("POS_QR_PAID_SCREEN_GONE");
        }

        String orderId = con.order.getTranId();
        QrCodeCache qrdb = con.prefStore;
        String momoQrid = this.payment.getPaymentMethodId();
        // The cache is keyed by the order's transaction id and the payment method id. A hit
        // replaces the reported id with the entry's trace or transaction id; a miss keeps the
        // order's own transaction id.
        PaymentTransaction2 vo = qrdb.getEntry(orderId, momoQrid);

        if (vo != null) {
            orderId = vo.getTraceOrTranId();
        } else {
            orderId = con.order.getTranId();
        }

        PaymentTransaction trans = this.paymentMethod;
        // The decoded data becomes the order's extra payment. Any exception while decoding or
        // storing is swallowed, leaving the previous value, so a malformed payload does not stop
        // the payment from completing.
        if (!TextUtils.isEmpty(trans.getExtraData())) {
            try {
                String rData = KeyboardUtils.decodeExtraData(trans.getExtraData());
                con.order.getExtraData().setExtraPayment(rData);
            } catch (Exception ignored) {

            }
        }

        // Store info is filled only when the store exports VAT bills automatically and the order
        // has no extra sale yet, so existing invoice details are not overwritten.
        if (PosHelper.storeConfig().isBillAutoExportVat() && con.order.getExtraSale() == null) {
            AutoCheckPaymentBusiness.setStoreInfo(con.order);
        }

        // The lifecycle checks pick how to close the dialog. A detached fragment skips it, a
        // state-saved one allows state loss, and otherwise the dialog closes normally.
        PaymentFlowMode pfm;
        if (!con.isAdded()) {
            pfm = PaymentFlowMode.SKIP;
        } else if (con.isStateSaved()) {
            pfm = PaymentFlowMode.ALLOW_STATE_LOSS;
        } else {
            pfm = PaymentFlowMode.NORMAL;
        }

        // SKIP falls through the switch without dismissing anything.
        switch (pfm) {
            case NORMAL:
                con.dismissDialog(false, false);
                break;

            case ALLOW_STATE_LOSS:
                con.dismissDialog(true, false);
                break;
        }

        // Called in all three flow modes, so the payment is submitted even when the screen is
        // gone.
        con.paymentCallback.submitPayment(AutoCheckPaymentBusiness.getRemainingAmount(con.order), trans, this.payment, orderId);

        SessionInfo session = App.getInstance().getPosConfig();
        // For the TYPE_DORVAFEN_QR display type the second screen gets PAYMENT_SUCCESS before
        // VIDEO_FULLSCREEN and CLEAR_QR after it; other types only get VIDEO_FULLSCREEN.
        if ("TYPE_DORVAFEN_QR".equals(session.getDisplayQrType())) {
            AppEvents.postWindowAction("PAYMENT_SUCCESS");
        }

        AppEvents.postWindowAction("VIDEO_FULLSCREEN");

        if ("TYPE_DORVAFEN_QR".equals(session.getDisplayQrType())) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
    }
}
