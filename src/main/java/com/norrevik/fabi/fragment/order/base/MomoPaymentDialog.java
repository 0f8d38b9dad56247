/*
 * Yes/no dialog shown for a payment result on an order screen, with a fixed notice header and a
 * message built from the result's amount. OK refreshes the host through onViewReady and then
 * closes; cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.util.CurrencyFormat;

public class MomoPaymentDialog extends YesNoPaymentDialog {

    final BaseOrderAllNew host;
    final PaymentResult result;

    public MomoPaymentDialog(BaseOrderAllNew host, Context context, PaymentResult result) {
        super(context);
        this.host = host;
        this.result = result;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final void onOkClicked() {
        host.onViewReady();
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }

    @Override
    public final String getMessageText() {
        // Every "#amount" placeholder in the resource text is replaced with the amount formatted
        // with currency; a text without the placeholder is returned unchanged.
        return App.getInstance().getStringRes(R.string.mess_payment_momo_inorrder)
                .replace("#amount", CurrencyFormat.formatWithCurrency(result.getAmount()));
    }
}
