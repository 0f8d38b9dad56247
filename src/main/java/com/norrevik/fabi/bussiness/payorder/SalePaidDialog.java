/*
 * A PaidCloseDialog whose texts depend on paid. When paid, it shows the confirm text with the paid
 * amount; when unpaid, the mismatch text with the paid and total amounts. Both buttons dismiss the
 * dialog and then call PaidCloseFlow.finishPaidFlow, cancel with print code 0 and OK with 1. OK
 * also fires when DialogCountdownTimer runs out.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.PaidCloseDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.util.CurrencyFormat;

public class SalePaidDialog extends PaidCloseDialog {
    public SalePaidDialog(Context context, String transactionId, boolean paid, double paidAmount, double totalAmount,
                          PaymentCallback callback, PaymentTransaction paymentMethod) {
        // The header and message texts read the fields below, so they hold real values only after
        // this constructor returns.
        super(context, transactionId);
        this.paid = paid;
        this.paidAmount = paidAmount;
        this.totalAmount = totalAmount;
        this.callback = callback;
        this.paymentMethod = paymentMethod;
    }

    final boolean paid;
    final double paidAmount;
    final double totalAmount;
    final PaymentCallback callback;
    final PaymentTransaction paymentMethod;

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(this.paid
                ? R.string.sale_session_paid_title
                : R.string.sale_session_paid_mismatch_title);
    }

    @Override
    public final String getMessageText() {
        if (this.paid) {
            return App.getInstance().getStringRes(R.string.sale_session_paid_confirm)
                    .replace("#amount", CurrencyFormat.formatWithCurrency(this.paidAmount));
        }
        // For example, paid 80,000 of 100,000 puts both amounts, formatted with currency, into
        // #paid and #total.
        return App.getInstance().getStringRes(R.string.sale_session_paid_mismatch)
                .replace("#paid", CurrencyFormat.formatWithCurrency(this.paidAmount))
                .replace("#total", CurrencyFormat.formatWithCurrency(this.totalAmount));
    }

    @Override
    public final void onCancel() {
        dismiss();
        // When paid is false, finishPaidFlow skips handlePayment and shows the toast unless the
        // callback is busy.
        PaidCloseFlow.finishPaidFlow(this.callback, this.paid, this.paidAmount, this.paymentMethod, 0);
    }

    @Override
    public final void onOk() {
        dismiss();
        PaidCloseFlow.finishPaidFlow(this.callback, this.paid, this.paidAmount, this.paymentMethod, 1);
    }
}
