/*
 * Shows a yes/no payment-style dialog with a fixed lock title and a message built from the given
 * lock entry by PaymentLockDialogs.buildLockMessage. Both buttons only dismiss it, so the dialog
 * informs and never changes lock state.
 */
package com.norrevik.fabi.bussiness.payment.lock;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;

public class PaymentLockDialog extends YesNoPaymentDialog {

    final PaymentLockEntry entry;

    public PaymentLockDialog(Context context, PaymentLockEntry entry) {
        super(context);
        this.entry = entry;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.payment_lock_title);
    }

    @Override
    public final String getMessageText() {
        return PaymentLockDialogs.buildLockMessage(entry);
    }

    @Override
    public final void onOkClicked() {
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }
}
