/*
 * Informational yes/no dialog with a fixed header resource and a warning message resource; both
 * buttons only dismiss it.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;

public class MomoWarningDialog extends YesNoPaymentDialog {
    final BaseSupportViceScreenPayment payment;

    public MomoWarningDialog(BaseSupportViceScreenPayment inst, Context ctx) {
        super(ctx);
        payment = inst;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        String msg = App.getInstance().getStringRes(R.string.mess_warning_momo);
        // Every "#hotline" placeholder in the resource text is replaced with a fixed digit string,
        // and text without the placeholder comes back unchanged.
        return msg.replace("#hotline", "19000000");
    }

    @Override
    public final void onOkClicked() { dismiss(); }

    @Override
    public final void onCancelClicked() {
        this.dismiss();
    }
}
