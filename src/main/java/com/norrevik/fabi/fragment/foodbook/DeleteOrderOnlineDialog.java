/*
 * Confirmation dialog for deleting an online order. On OK it removes the order from the fragment's
 * local database by its foodbook code, reloads the fragment's list for its current order type,
 * then closes. Cancel only closes.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.foodbook.OrderDetail;

public class DeleteOrderOnlineDialog extends AlertActionDialog {
    final FoodbookFragment fragment;
    final OrderDetail order;

    public DeleteOrderOnlineDialog(FoodbookFragment fragment, Context context, OrderDetail order) {
        super(context);
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_delete_order_online);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // The delete runs before the reload so the reloaded list no longer holds this order. The
        // reload reuses the fragment's current order type, so the list stays on the same type the
        // user was viewing.
        FoodbookFragment.getDatabase(fragment).deleteByCode(order.getFoodbookCode());
        fragment.loadOrdersByType(FoodbookFragment.getOrderType(fragment));
        dismiss();
    }
}
