/*
 * Tells the user that the order's voucher was already redeemed and lets them go on with the Momo
 * payment. OK closes the dialog and requests the payment with the stored request's token and
 * customer id. Cancel only closes it.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentRequest;

public class VoucherRedeemedDialog extends AlertActionDialog {
    final PaymentRequest voucher;
    final PaymentPart2Fragment fragment;

    public VoucherRedeemedDialog(PaymentPart2Fragment paymentPart2Fragment, Context context, PaymentRequest e) {
        super(context);
        this.fragment = paymentPart2Fragment;
        this.voucher = e;
    }

    @Override
    public final String getHeaderText() {
        // A null header is returned, so the dialog shows no header text.
        return null;
    }

    @Override
    public final String getMessageText() {
        App app = App.getInstance();
        // The order's current voucher code is read each time the message is built and replaces
        // "#code" in the localized text.
        return app.getStringRes(R.string.voucher_alread_redeem).replace("#code", this.fragment.order.getVoucherCode());
    }

    @Override
    public final void onOk() {
        this.dismiss();
        this.fragment.requestMomoPayment(this.voucher.getToken(), this.voucher.getCustomerId());
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
