/*
 * Tells the cashier that a QR payment has not been received and, on confirm, asks the payment
 * screen to query the payment status again. The header and message come from string resources for
 * the unpaid QR case.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.MomoRecheckDialog;

public class QrNotPaidDialog extends MomoRecheckDialog {
    final BaseChoosePayment payment;

    public QrNotPaidDialog(BaseChoosePayment baseChoosePayment, Context context) {
        super(context);
        this.payment = baseChoosePayment;
    }

    @Override
    public final String getHeaderTitle() {
        return App.getInstance().getStringRes(R.string.momo_qr_not_paid_title);
    }

    @Override
    public final String getMessageTitle() {
        return App.getInstance().getStringRes(R.string.momo_qr_failed_message);
    }

    @Override
    public final void onConfirm() {
        this.payment.queryPaymentStatus(false, false, "06");
    }
}
