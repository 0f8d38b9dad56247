/*
 * Applies one payment-status outcome to the waiting dialog. The waiting dialog creates a new
 * handler for every check, and SaleSessionCheckCallback invokes it. Results that arrive after the
 * dialog has closed are ignored. A paid result dismisses the dialog and opens the paid dialog, or
 * only shows a toast when the activity is gone. An unpaid result either stops rechecking with its
 * message or updates the message.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.app.Activity;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public final class SaleSessionResultHandler {

    public final SaleSessionWaitingDialog      dialog;
    public final PaymentSessionHost      host;
    public final double                  amount;
    public final boolean                 showErrors;
    public final Sale order;


    public SaleSessionResultHandler(
            SaleSessionWaitingDialog dialog,
            PaymentSessionHost host,
            Sale order,
            double amount,
            boolean showErrors) {

        this.dialog = dialog;
        this.host = host;
        this.order = order;
        this.amount = amount;
        this.showErrors = showErrors;
    }

    public final void onResult(
            boolean paid,
            double paidAmount,
            PaymentTransaction transaction,
            String message,
            boolean stopRecheck) {

        // Late replies, such as a check finishing after the user cancelled, have no effect once
        // the dialog is closed.
        if (!dialog.isShowing()) {
            return;
        }

        if (paid) {
            dialog.dismiss();

            // If the reply carries no positive paid amount, the amount expected at creation is
            // used. For example, paidAmount 0 with amount 120,000 gives 120,000.
            double paidValue =
                    paidAmount > 0
                            ? paidAmount
                            : amount;

            PaymentSessionHost sHost = host;

            Activity activity =
                    sHost.getActivity();

            double dueAmount =
                    order == null
                            ? 0
                            : order.getRemainingAmount();

            // A 0.01 tolerance absorbs rounding. With due 100,000 and paid 99,999.995, the payment
            // counts as full. A due amount of 0 or less never counts as full.
            boolean fullPayment =
                    dueAmount > 0
                            && paidValue + 0.01 >= dueAmount;

            // Without a usable activity, no dialog can be shown, so only a toast reports the paid
            // amount and no completion flow runs.
            if (activity == null
                    || activity.isFinishing()) {

                ToastUtil.showToastText(
                        App.getInstance()
                                .getStringRes(
                                        R.string.sale_session_paid_message)
                                .replace(
                                        "#amount",
                                        CurrencyFormat
                                                .formatWithCurrency(
                                                        paidValue)));

                return;
            }

            // The paid dialog reaches the host only through the adapter, so completion goes
            // through host.tryComplete.
            PaidCloseFlow
                    .showPaidDialog(
                            new SaleSessionHostAdapter(sHost),
                            "session",
                            true,
                            true,
                            paidValue,
                            dueAmount,
                            fullPayment,
                            transaction,
                            null);

            return;
        }

        // An expiry message is always shown, whatever showErrors is, and rechecking stops.
        if (stopRecheck) {
            dialog.stopRecheck();
            dialog.setMessage(message);

            return;
        }

        // Ordinary unpaid messages appear only when showErrors is set. A null or empty message
        // leaves the current text unchanged.
        if (showErrors
                && !TextUtils.isEmpty(message)) {

            dialog.setMessage(message);
        }
    }
}
