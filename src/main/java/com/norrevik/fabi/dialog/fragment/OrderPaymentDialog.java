/*
 * Confirmation that onConfirmClicked shows when an online order still has an amount owing. The
 * message states that amount. OK opens the payment picker, while Cancel only closes this dialog
 * and leaves the order dialog open.
 */
package com.norrevik.fabi.dialog.fragment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

public class OrderPaymentDialog extends AlertActionDialog {
    final DialogNotifiOrderSPDFragment fragment;

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // The owed amount is recomputed on each call, formatted with currency, and put in place of
        // the #price token in the string resource.
        return App.getInstance().getStringRes(R.string.mess_payment_order_foodbook).replace("#price", CurrencyFormat.formatWithCurrency(DialogNotifiOrderSPDFragment.calculateOwedAmount(DialogNotifiOrderSPDFragment.getOrder(this.fragment))));
    }

    public OrderPaymentDialog(DialogNotifiOrderSPDFragment dialogNotifiOrderSPDFragment, Context context) {
        super(context);
        this.fragment = dialogNotifiOrderSPDFragment;
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        DialogNotifiOrderSPDFragment.showPaymentDialog(this.fragment);
        dismiss();
    }
}
