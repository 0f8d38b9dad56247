/*
 * Alert with no header that shows a message from the caller. OK locks the table for the given sale
 * through the base order, and cancel only dismisses.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;

public class ConfirmActionDialog extends AlertActionDialog {
    final BaseOrderO2O baseOrder;

    final String message;
    final Sale sale;

    public ConfirmActionDialog(BaseOrderO2O baseOrder, Context context, String message, Sale sale) {
        super(context);
        this.baseOrder = baseOrder;
        this.message = message;
        this.sale = sale;
        setupButtons();
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    public String getMessageText() {
        return this.message;
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onOk() {
        // lockTable receives the sale captured at construction, so the sale that was current when
        // the dialog opened is the one locked.
        this.baseOrder.lockTable(sale);
        this.dismiss();
    }
}
