/*
 * Shows a plain OK/cancel prompt for accepting a waiting delivery order, with the message built
 * from the order code and the calculated total. OK tells the presenter to accept the order with a
 * zero process time and no callback, then closes. Cancel only closes.
 */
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
        setupButtons();
    }


    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        // Read again by setupButtons once the controller is set; AlertActionDialog's constructor
        // reads it before.
        if (controller == null) return null;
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
        // The prompt has no time input, so 0L is passed as the process time.
        controller.confirmWaitingOrder(0L,null);
        dismiss();
    }
}
