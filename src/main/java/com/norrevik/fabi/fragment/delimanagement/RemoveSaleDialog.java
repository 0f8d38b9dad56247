/*
 * Asks before deleting a delivery row. Confirming removes the row with the delivery's tranId from
 * the fragment's database and redraws the list; cancelling only closes the dialog.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.delivery.DeliveryResponse;

public class RemoveSaleDialog extends AlertActionDialog {
    final DeliManagementFragment fragment;
    final DeliveryResponse delivery;

    public RemoveSaleDialog(DeliManagementFragment fragment, Context context, DeliveryResponse delivery) {
        super(context);
        this.fragment = fragment;
        this.delivery = delivery;
    }

    @Override
    public String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_remove_sale_deli);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        // The list is reloaded before the dialog closes so the removed row disappears at once. No
        // server call is made here.
        DeliManagementFragment.getDb(fragment).deleteByTranId(delivery.getTranId());
        fragment.refreshItems();
        dismiss();
    }
}
