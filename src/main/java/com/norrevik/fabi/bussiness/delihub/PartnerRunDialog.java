/*
 * Asks the user to confirm a waiting order, using a message template filled with the order code
 * and the calculated total. OK passes the stored AgData callback to the presenter's
 * confirmWaitingOrder with a zero process time, then closes the dialog.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

import channel.AgData;

public class PartnerRunDialog extends AlertActionDialog {
    final OrderDetailPresenter controller;
    /**
     * Kept from construction and handed on unchanged when the user confirms.
     */
    final AgData callback;
    public PartnerRunDialog(OrderDetailPresenter controller, Context context, AgData callback) {
        super(context);
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public String getHeaderText() {
        return controller.activity.getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return controller.activity.getResources().getString(R.string.online_source_run_partner)
                .replace("#code", controller.order.getFoodbookCode())
                .replace("#price", CurrencyFormat.formatWithCurrency(controller.order.getCalculatedTotal()));
    }


    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; the callback is never passed on from this path.
        dismiss();
    }

    @Override
    public void onOk() {
        controller.confirmWaitingOrder(0L, callback);
        dismiss();
    }

}
