/*
 * Decides what follows once a sale session reports payment. showPaidDialog picks a PaidFlowAction
 * from the session flags and the store's print policy. It then returns at once, closes the payment
 * through finishPaidFlow, or shows a SalePaidDialog whose buttons call finishPaidFlow. When
 * printing must be confirmed, a DialogCountdownTimer presses OK after 20 seconds. finishPaidFlow
 * shows a toast with the amount only when the callback neither takes the payment nor is busy.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.app.Activity;
import android.os.CountDownTimer;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PrintPolicy;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import text.TextJoiner;

import java.util.Locale;

public final class PaidCloseFlow {
    private PaidCloseFlow() {
    }

    private static final String TAG = "PaidCloseFlow";
    /**
     * Seconds before the confirm-and-print dialog presses OK by itself.
     */
    private static final int TIMEOUT_SECONDS = 20;

    /**
     * shouldPrint is 1 to print and 0 not to, as every caller here passes it.
     */
    public static void finishPaidFlow(PaymentCallback callback, boolean isPaid, double paidAmount,
                                      PaymentTransaction paymentMethod, int shouldPrint) {
        if (isPaid && callback.handlePayment(paidAmount, paymentMethod, shouldPrint)) {
            return;
        }
        if (callback.isBusy()) {
            return;
        }
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.sale_session_paid_message)
                .replace("#amount", CurrencyFormat.formatWithCurrency(paidAmount)));
    }

    public static PaidFlowResult showPaidDialog(PaymentCallback callback, String methodName, boolean canPaySession,
                                                boolean sessionPaid, double transferAmount, double totalAmount,
                                                boolean confirmPrint, PaymentTransaction paymentMethod,
                                                String saleSessionId) {
        Activity activity = callback.getActivity();
        // Returns null rather than a result when no live activity can host a dialog, so callers
        // must handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        StoreConfig storeConfig = PosHelper.storeConfig();
        // isPaymentScreenPrintFlag(0) forces PRINT; otherwise isEnabledOnlyForBit1 gives NO_PRINT,
        // and anything else gives ASK.
        PrintPolicy.Decision printCode = storeConfig.isPaymentScreenPrintFlag(0) ? PrintPolicy.Decision.PRINT
                : storeConfig.isEnabledOnlyForBit1() ? PrintPolicy.Decision.NO_PRINT
                : PrintPolicy.Decision.ASK;

        PaidFlowAction action;
        // A session that cannot be paid or is not yet paid gets OLD_POPUP, and a paid one without
        // confirmPrint gets MISMATCH. Only after that does the policy choose: paid, confirmPrint
        // and NO_PRINT give CLOSE_NO_PRINT.
        if (!canPaySession) {
            action = PaidFlowAction.OLD_POPUP;
        } else if (!sessionPaid) {
            action = PaidFlowAction.OLD_POPUP;
        } else if (!confirmPrint) {
            action = PaidFlowAction.MISMATCH;
        } else if (printCode == PrintPolicy.Decision.PRINT) {
            action = PaidFlowAction.CLOSE_PRINT;
        } else if (printCode == PrintPolicy.Decision.NO_PRINT) {
            action = PaidFlowAction.CLOSE_NO_PRINT;
        } else {
            action = PaidFlowAction.ASK;
        }

        if (action == PaidFlowAction.OLD_POPUP) {
            return new PaidFlowResult(action, null);
        }
        // Logs the method name and the lowercase decision, so ASK adds "_ask".
        if (confirmPrint) {
            AnalyticsLogger.logReasonEvent("POS_AUTO_PAYMENT_PRINT_DECIDE",
                    TextJoiner.join(methodName, "_").append(printCode.name().toLowerCase(Locale.ROOT)).toString());
        }
        if (action == PaidFlowAction.CLOSE_PRINT || action == PaidFlowAction.CLOSE_NO_PRINT) {
            // Reports transferAmount as paid with print code 1 for CLOSE_PRINT or 0 for
            // CLOSE_NO_PRINT, and the result carries no dialog.
            finishPaidFlow(callback, true, transferAmount, paymentMethod,
                    action == PaidFlowAction.CLOSE_NO_PRINT ? 0 : 1);
            return new PaidFlowResult(action, null);
        }

        String printLabel = null;
        SalePaidDialog dialog = new SalePaidDialog(activity, saleSessionId, confirmPrint, transferAmount,
                totalAmount, callback, paymentMethod);
        // Only MISMATCH reaches here without confirmPrint and gets one centered open-payment
        // button. ASK gets both buttons and the countdown.
        if (!confirmPrint) {
            dialog.setOkText(R.string.sale_session_open_payment);
            dialog.centerOkButton();
        } else {
            dialog.setCancelText(R.string.btn_xacnhan);
            dialog.setOkText(R.string.confirm_and_print);
            printLabel = App.getInstance().getStringRes(R.string.confirm_and_print);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        if (printLabel != null) {
            dialog.setOkText(printLabel + " (" + TIMEOUT_SECONDS + "s)");
            CountDownTimer timer = new DialogCountdownTimer(TIMEOUT_SECONDS * 1000L, 1000L, dialog, printLabel);
            // The timer goes to the dismiss listener with 0, and DialogCountdownTimer presses OK
            // only while the dialog is showing.
            dialog.setOnDismissListener(new DialogDismissHandler(timer, 0));
            timer.start();
        }
        return new PaidFlowResult(action, dialog);
    }

    /**
     * dialog is set only for MISMATCH and ASK; for the closing actions it is null.
     */
    public static final class PaidFlowResult {
        public final PaidFlowAction action;
        public final AlertActionDialog dialog;

        public PaidFlowResult(PaidFlowAction action, AlertActionDialog dialog) {
            this.action = action;
            this.dialog = dialog;
        }
    }
}
