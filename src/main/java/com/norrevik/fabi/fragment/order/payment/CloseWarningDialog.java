/*
 * Asks for confirmation before closing a payment screen. A boolean flag picks the MoMo QR variant,
 * which changes the layout and the message.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;

public class CloseWarningDialog extends YesNoPaymentDialog {

    final BaseChoosePayment payment;
    final boolean isMomo;

    public CloseWarningDialog(BaseChoosePayment baseChoosePayment, Context context, boolean z) {
        super(context);
        this.payment = baseChoosePayment;
        this.isMomo = z;
    }

    /**
     * The buttons swap roles with the flag. With isMomo, Cancel closes the payment and OK only
     * dismisses; without it, OK closes the payment and Cancel only dismisses. Either path
     * dismisses this dialog first.
     */
    @Override
    public final void onCancelClicked() {
        dismiss();
        if (isMomo) {
            payment.closePayment();
        }
    }

    @Override
    public final void onOkClicked() {
        dismiss();
        if (!isMomo) {
            payment.closePayment();
        }
    }



    @Override
    public final int getLayoutId() {
        if (isMomo)
            return R.layout.dialog_alert_momo;
        else
            return R.layout.dialog_alert;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(isMomo ? R.string.momo_qr_close_warning_v2 : R.string.payment_warnign_close);
    }
}
