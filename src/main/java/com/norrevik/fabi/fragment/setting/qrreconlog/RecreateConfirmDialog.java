/*
 * Asks for confirmation before recreating a bill for the detail dialog's recon log. It shows the
 * log's transaction id, its payment name and the amount the transaction reports as paid. OK closes
 * this dialog and passes the stored request and payment to recreateBill, while Cancel only closes
 * it.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.util.CurrencyFormat;

public class RecreateConfirmDialog extends AlertActionDialog {
    final QrBillCreator request;
    final QrReconLogDetailDialog fragment;
    final PaymentTransaction payment;

    public RecreateConfirmDialog(QrReconLogDetailDialog fragment, Context context, PaymentTransaction payment, QrBillCreator request) {
        super(context);
        this.fragment = fragment;
        this.payment = payment;
        this.request = request;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // Fills the #tranid, #payment and #amount placeholders. A null transaction id becomes
        // empty, and a null payment name falls back to the payment id. The amount comes from the
        // checked transaction, not from the log.
        return App.getInstance().getStringRes(R.string.qr_recon_confirm_recreate)
                .replace("#tranid", fragment.getReconLog().getTranId() == null
                        ? "" : fragment.getReconLog().getTranId())
                .replace("#payment", fragment.getReconLog().getPaymentName() == null
                        ? fragment.getReconLog().getPaymentId()
                        : fragment.getReconLog().getPaymentName())
                .replace("#amount", CurrencyFormat.formatWithCurrency(payment.getTotalPaidAmount()));
    }

    @Override
    public final void onOk() {
        // The confirmation is dismissed before recreateBill starts, so it is gone while the
        // recreate runs.
        dismiss();
        fragment.recreateBill(request, payment);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
