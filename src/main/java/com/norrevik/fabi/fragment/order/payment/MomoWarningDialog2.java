/*
 * Warns before paying with the static MoMo QR. OK goes ahead with the payment and Cancel only
 * closes the dialog.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class MomoWarningDialog2 extends AlertActionDialog {
    final BaseChoosePayment payment;

    public MomoWarningDialog2(BaseChoosePayment baseChoosePayment, Context context) {
        super(context);
        this.payment = baseChoosePayment;
    }

    @Override
    public final void onOk() {
        // OK logs the static-pay event with null data and a false flag. It then confirms the
        // payment with no transaction, using the static QR method that PaymentMethod loads or
        // creates.
        AnalyticsLogger.logMomoStaticPay(null, false);
        this.payment.confirmPayment(null, PaymentMethod.loadOrCreateStaticQr());
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_momo_static_warning);
    }
}
