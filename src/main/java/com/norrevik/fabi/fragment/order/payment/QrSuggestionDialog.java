/*
 * Suggestion dialog for a static QR payment. It shows the order's remaining amount and lets the
 * cashier finish with or without printing.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.dialog.MomoSuggestDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.util.CurrencyFormat;

public class QrSuggestionDialog extends MomoSuggestDialog {
    final PaymentResult paymentItem;
    final BaseChoosePayment payment;

    public QrSuggestionDialog(BaseChoosePayment baseChoosePayment, Context context, PaymentResult sale, PaymentResult paymentItem) {
        super(context, sale);
        this.payment = baseChoosePayment;
        this.paymentItem = paymentItem;
    }


    @Override
    public final void onPaymentPrinted() {
        // Printing maps to 1 and not printing to 0 in onAlertSelected. The result passed on is the
        // constructor's last argument, not the one handed to the superclass.
        this.payment.onAlertSelected(paymentItem, 1);
    }

    @Override
    public final void onPaymentNotPrinted() {
        this.payment.onAlertSelected(paymentItem, 0);
    }

    @Override
    public final String getMessage() {
        // #amount is filled from the order's current remaining amount each time the message is
        // built.
        return App.getInstance().getStringRes(R.string.qr_static_sugges_choice).replace("#amount", CurrencyFormat.formatWithCurrency(AutoCheckPaymentBusiness.getRemainingAmount(payment.order)));
    }
}
