/*
 * Alert that confirms clearing delivery from the current sale. OK resets the order's transaction
 * id to the current time and refreshes delivery state on OrderMenuChoice; Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ClearDeliveryDialog extends AlertActionDialog {
    final OrderMenuChoice menu;

    public ClearDeliveryDialog(OrderMenuChoice fragment, Context context) {
        super(context);
        this.menu = fragment;
    }

    @Override
    public final String getHeaderText() {
        return this.menu.activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return OrderMenuChoice.getParentActivity(this.menu).getString(R.string.message_clear_delivery);
    }

    @Override
    public final void onOk() {
        // The reset comes before updateDeliveryState, so the refresh sees the changed order.
        this.menu.saleSession.getOrder().resetTranIdToNow();
        this.menu.updateDeliveryState();
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
