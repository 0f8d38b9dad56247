/*
 * Shows payment alerts as one of five dialog kinds on the app's current activity, and keeps the
 * ones that cannot be shown yet in one shared static AlertQueue. postShow and
 * postCheckPaymentAlert post a PaymentAlertTask with action 1 to the main looper. That task calls
 * showAndTrack, which removes matching queued entries, appends the request, drops the head when
 * the queue is full and logs both events. resumeQueuedAlert polls the head and retries it 500 ms
 * later through action 0, which is showOrQueueFront; a second failure puts the request back at the
 * head. getAlertCode supplies the key AlertQueue matches on, and getSaleCode and getTrackingName
 * supply the analytics fields. The queue has no locking of its own.
 */
package com.norrevik.fabi.bussiness.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import callback.FragmentHost;

import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.PaymentAlertDialog;
import com.norrevik.fabi.dialog.PaymentAlertDialog2;
import com.norrevik.fabi.dialog.PaymentChangeDialog;
import com.norrevik.fabi.dialog.PaymentMismatchDialog;
import com.norrevik.fabi.dialog.SoCardAlertDialog;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;

/**
 * Shows payment alert dialogs on the current activity. An alert that cannot
 * be shown right now is kept in a small queue (the oldest entry is dropped
 * when full) and resumed later.
 */
public final class PaymentAlertPresenter {

    private static final String TAG = "PaymentAlertPresenter";

    /** Delay before a queued alert is shown again. */
    private static final long DELAY_MS = 500L;

    /**
     * Request types: tryShowDialog picks the dialog class by this value, and type 1 or any value
     * outside 2 to 5 falls through to PaymentChangeDialog.
     */
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_CHECK_PAYMENT = 2;
    private static final int TYPE_AMOUNT_MISMATCH = 3;
    private static final int TYPE_AUTO_PAY_BILLED_BUT_PDA_UNPAID = 4;
    private static final int TYPE_SO_CARD = 5;

    /** Queue of alerts waiting to be shown. */
    private static final AlertQueue queue = new AlertQueue();
    /**
     * Bound to the main looper, so posted tasks build and show their dialogs on the UI thread
     * whatever thread calls postShow or resumeQueuedAlert.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PaymentAlertPresenter() {
    }

    /** Shows the alert, or puts it back at the front of the queue. */
    public static void showOrQueueFront(AlertRequest request) {
        // A failed retry goes back to the head rather than the tail, so a request taken by
        // resumeQueuedAlert keeps its place ahead of later ones. When the queue is full, the tail
        // entry is dropped to make room.
        if (!tryShowDialog(request)) {
            queue.pushFront(request);
        }
    }

    /**
     * Shows the alert, or queues it at the tail after removing matching
     * entries; logs the queued alert and any alert dropped to make room.
     */
    public static void showAndTrack(AlertRequest request) {
        if (!tryShowDialog(request)) {
            // Drops earlier queued requests with the same type, alert code and payment id, so a
            // repeated alert sits in the queue once; AlertQueue reads only the FragmentHost's
            // target.
            queue.removeMatching(new FragmentHost(request, 13));
            // Returns the head entry removed to make room, or null. With the default capacity of
            // 5, a sixth distinct request pushes out the oldest one.
            AlertRequest evicted = (AlertRequest) queue.addEvicting(request);
            AnalyticsLogger.logEventWithTranAndReason("POS_QR_ALERT_QUEUED", getSaleCode(request),
                    getTrackingName(request));
            if (evicted != null) {
                AnalyticsLogger.logEventWithTranAndReason("POS_QR_ALERT_DROPPED", getSaleCode(evicted),
                        getTrackingName(evicted));
            }
        }
    }

    public static void postShow(AlertRequest request) {
        // Action 1 routes the task to showAndTrack, so a request that cannot be shown is queued at
        // the tail.
        mainHandler.post(new PaymentAlertTask(request, 1));
    }

    /**
     * For type 4, errorCode 2 gives pda_edc_double_paid and any other code gives
     * pda_edc_paid_unbilled. Type 5 appends the code, so errorCode 7 gives so_card_7. Type 1 and
     * unknown types give change_payment.
     */
    public static String getTrackingName(AlertRequest request) {
        int type = request.type;
        if (type == TYPE_CHECK_PAYMENT) {
            return "check_payment";
        }
        if (type == TYPE_AMOUNT_MISMATCH) {
            return "amount_mismatch";
        }
        if (type == TYPE_AUTO_PAY_BILLED_BUT_PDA_UNPAID) {
            if (request.errorCode == 2) {
                return "pda_edc_double_paid";
            }
            return "pda_edc_paid_unbilled";
        }
        if (type == TYPE_SO_CARD) {
            return "so_card_" + request.errorCode;
        }
        return "change_payment";
    }

    /** Takes the oldest queued alert and tries to show it after a short delay. */
    public static void resumeQueuedAlert() {
        // poll returns null on an empty queue, so nothing is scheduled.
        AlertRequest request = (AlertRequest) queue.poll();
        if (request == null) {
            return;
        }
        // Action 0 routes the retry to showOrQueueFront, so a failed retry does not lose its
        // position.
        mainHandler.postDelayed(new PaymentAlertTask(request, 0), DELAY_MS);
    }

    public static void postCheckPaymentAlert(PaymentTransaction2 paymentMethod, PaymentTransaction payment,
                                             Sale sale) {
        // Built with dismissable false. When sale or payment is null, nothing is posted and the
        // alert is silently dropped.
        AlertRequest request = new AlertRequest(TYPE_CHECK_PAYMENT, paymentMethod, payment, sale, false);
        if (request.sale != null && request.payment != null) {
            postShow(request);
        }
    }

    /**
     * Type 4 and 5 requests never carry a sale, so they fall back to getAlertCode, which returns
     * their errorMessage.
     */
    public static String getSaleCode(AlertRequest request) {
        Sale sale = request.sale;
        if (sale != null) {
            return sale.getTranId();
        }
        return getAlertCode(request);
    }

    /**
     * Matching key for AlertQueue. Types 4 and 5 use errorMessage. Other types use the payment
     * method's tran id when it is non-empty, else the sale's tran id, else null.
     */
    public static String getAlertCode(AlertRequest request) {
        if (request.type == TYPE_AUTO_PAY_BILLED_BUT_PDA_UNPAID || request.type == TYPE_SO_CARD) {
            return request.errorMessage;
        }
        if (request.paymentMethod != null && !TextUtils.isEmpty(request.paymentMethod.getTranId())) {
            return request.paymentMethod.getTranId();
        }
        if (request.sale != null) {
            return request.sale.getTranId();
        }
        return null;
    }

    /**
     * Shows the dialog for the request on the current activity.
     *
     * @return {@code false} when there is no activity, when a check-payment
     *         alert must wait, or when showing the dialog failed
     */
    public static boolean tryShowDialog(final AlertRequest request) {
        // While BaseChoosePayment.openState is 1, check-payment alerts are held back and the caller
        // queues them.
        if (request.type == TYPE_CHECK_PAYMENT && BaseChoosePayment.openState == 1) {
            return false;
        }
        Activity activity = App.getInstance().getCurrentActivity();
        // Without an activity nothing can host the dialog, so the caller queues the request.
        if (activity == null) {
            return false;
        }
        // Check-payment alerts are not shown over the order screens.
        if (request.type == TYPE_CHECK_PAYMENT
                && (activity instanceof OrderActivity || activity instanceof OrderPosMiniActivity)) {
            return false;
        }
        // Any exception while building or showing a dialog yields false, so the caller queues the
        // request instead of losing it. The SHOWN event is logged only after show returns.
        try {
            if (request.type == TYPE_CHECK_PAYMENT) {
                PaymentAlertDialog.showAutoPaymentAlert(activity, request.paymentMethod, request.payment, request.sale);
            } else if (request.type == TYPE_AMOUNT_MISMATCH) {
                new PaymentMismatchDialog(activity, request.paymentMethod, request.payment, request.sale,
                        request.amount).show();
            } else if (request.type == TYPE_AUTO_PAY_BILLED_BUT_PDA_UNPAID) {
                new PaymentAlertDialog2(activity, request.errorCode, request.errorMessage, request.detail,
                        request.balance, request.note).show();
            } else if (request.type == TYPE_SO_CARD) {
                new SoCardAlertDialog(activity, request.errorCode, request.note).show();
            } else {
                new PaymentChangeDialog(activity, request.paymentMethod, request.payment,
                        request.sale, request.dismissable).show();
            }
            AnalyticsLogger.logEventWithTranAndReason("POS_QR_ALERT_SHOWN", getSaleCode(request),
                    getTrackingName(request));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final int OUT_INLINE = 0;

    /** A queued or shown payment alert. */
    public static final class AlertRequest {
        /**
         * Every field is final and is set by exactly one of the four constructors. Fields a type
         * does not use hold null, 0 or false.
         */
        final int type;
        final PaymentTransaction2 paymentMethod;
        final PaymentTransaction payment;
        final Sale sale;
        final boolean dismissable;
        /**
         * Read only by the amount-mismatch dialog (type 3).
         */
        final double amount;
        // Fields used only by the type 4 and type 5 alerts.
        final int errorCode;
        final String errorMessage;
        final String detail;
        final double balance;
        final String note;

        /**
         * Delegates with amount 0.0.
         */
        public AlertRequest(int type, PaymentTransaction2 paymentMethod,
                            PaymentTransaction payment, Sale sale, boolean dismissable) {
            this(type, paymentMethod, payment, sale, dismissable, 0.0);
        }

        /**
         * The type is not checked against the TYPE_* constants, so any unknown value ends in the
         * PaymentChangeDialog branch.
         */
        public AlertRequest(int type, PaymentTransaction2 paymentMethod,
                            PaymentTransaction payment, Sale sale, boolean dismissable, double amount) {
            this.type = type;
            this.paymentMethod = paymentMethod;
            this.payment = payment;
            this.sale = sale;
            this.dismissable = dismissable;
            this.amount = amount;
            this.errorCode = 0;
            this.errorMessage = null;
            this.detail = null;
            this.balance = 0.0;
            this.note = null;
        }

        /**
         * Always builds a type 4 request with no sale or payment method. getAlertCode and
         * getSaleCode therefore key it by errorMessage, and two such requests with equal messages
         * match in the queue.
         */
        public AlertRequest(int errorCode, String errorMessage, String detail,
                            double balance, String note) {
            this.type = TYPE_AUTO_PAY_BILLED_BUT_PDA_UNPAID;
            this.paymentMethod = null;
            this.payment = null;
            this.sale = null;
            this.dismissable = false;
            this.amount = 0.0;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.detail = detail;
            this.balance = balance;
            this.note = note;
        }

        /**
         * Always builds a type 5 request. detail and balance stay empty because the
         * SoCardAlertDialog call passes only errorCode and note; errorMessage serves only as the
         * matching and tracking key.
         */
        public AlertRequest(int errorCode, String errorMessage, String note) {
            this.type = TYPE_SO_CARD;
            this.paymentMethod = null;
            this.payment = null;
            this.sale = null;
            this.dismissable = false;
            this.amount = 0.0;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.detail = null;
            this.balance = 0.0;
            this.note = note;
        }
    }
}
