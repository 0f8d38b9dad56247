package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

public class AcceptDeliveryPromptDialog extends AlertActionDialog {
    final OrderDetailPresenter controller;

    public AcceptDeliveryPromptDialog(OrderDetailPresenter controller, Context context) {
        super(context);
        this.controller = controller;
    }


    @Override
    public String getHeaderText() {
        return controller.activity.getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        // Reuses the accept-delivery header string as the body. The price is the calculated total,
        // whereas AcceptDeliveryDialog shows the payable total.
        return controller.activity.getResources().getString(R.string.header_accept_delivery)
                .replace("#code", controller.order.getFoodbookCode())
                .replace("#price", CurrencyFormat.formatWithCurrency(controller.order.getCalculatedTotal()));
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        // Always confirms with processing time 0 and no callback. There is no time picker, unlike
        // AcceptDeliveryDialog.
        controller.confirmWaitingOrder(0L,null);
        dismiss();
    }
}
