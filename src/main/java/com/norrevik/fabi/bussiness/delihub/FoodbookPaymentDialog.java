/*
 * Confirmation dialog for paying a Foodbook order. The message shows the amount still owed. On OK
 * it converts the order to a Sale and opens a payment-method fragment, choosing the mini-POS or
 * standard screen from the POS settings. Each screen gets its own confirm listener bound to the
 * same presenter and Sale, and the dialog closes either way.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentFragment;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentPosMiniFragment;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;

import app.config.PosSettings;

public class FoodbookPaymentDialog extends AlertActionDialog {

    final OrderDetailPresenter owner;

    public FoodbookPaymentDialog(OrderDetailPresenter owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        String msg = App.getInstance().getStringRes(R.string.mess_payment_order_foodbook);
        OrderDetail order = owner.order;
        // Start from the full payable total. Only a positive paid amount reduces it: with a
        // payable total of 100000 and 30000 already paid, the message shows 70000. With no payment
        // info, or an amount of 0 or less, the full total is shown.
        double totalPay = order.getPayableTotal();
        PaymentInfo info = order.getPaymentInfo();
        // Remaining amount once the already paid part is deducted
        if (info != null) {
            PaymentInfo paymentInfo = order.getPaymentInfo();
            if (paymentInfo.getAmount() > 0) {
                totalPay = order.getPayableTotal() - paymentInfo.getAmount();
            }
        }
        // The localized text holds a "#price" placeholder, which is swapped for the formatted
        // amount with its currency.
        msg = msg.replace("#price", CurrencyFormat.formatWithCurrency(totalPay));

        return msg;
    }

    @Override
    public final void onOk() {
        PosSettings		posConfig	= App.getInstance().getPosConfig().getSettings();
        // The same converted Sale is passed both to the fragment and to its listener, so the
        // payment is submitted against the order that was shown.
        Sale saleOrder = ConverUtil.fromFoodbookOrder(owner.order);
        if (posConfig.isPosMini()) {
            ChosePaymentPosMiniFragment
                    .newInstance(null, null, saleOrder, new PaymentConfirmListener(owner, saleOrder))
                    .show(owner.activity.getSupportFragmentManager(), "FoodbookOrderBussiness");
        } else {
            ChosePaymentFragment
                    .newInstance(null, null, saleOrder, new PaymentConfirmListener2(owner, saleOrder))
                    .show(owner.activity.getSupportFragmentManager(), "FoodbookOrderBussiness");
        }
        // Dismissed after the payment fragment is shown, so only the fragment stays open.
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

}
