/*
 * Confirmation alert for clearing the cart, with header and message strings taken from the menu's
 * activity. On OK it opens booking input instead of refreshing when reservation auto-processing is
 * on and the sale has a non-empty booking code; otherwise it refreshes the menu. The dialog closes
 * in both cases, and cancel only closes it.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ClearCartDialog extends AlertActionDialog {
    final OrderMenuChoice orderMenu;

    public ClearCartDialog(OrderMenuChoice orderMenu, Context context) {
        super(context);

        this.orderMenu = orderMenu;
    }

    @Override
    public final String getHeaderText() {
        return orderMenu.activity.getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return orderMenu.activity.getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // TextUtils.isEmpty treats both null and "" as empty, so a sale without a booking code
        // takes the refresh branch even when auto-processing is on.
        if (App.getInstance().getPosConfig().getSettings().isAutoProcessReservation() && !TextUtils.isEmpty(orderMenu.saleSession.getSale().getExtraData().getBookingCode())) {
            OrderMenuChoice.showBookingInput(orderMenu);
        } else {
            orderMenu.onRefresh();
        }
        dismiss();
    }
}
