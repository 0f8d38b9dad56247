/*
 * Handles actions on order rows for FoodbookFragment, with an extra deferred-delivery branch. When
 * the fragment's order type is DEFER_DELI, a tap looks the order up in the local database and
 * shows a DialogDeferActionFragment. Otherwise a tap opens FoodbookDetailPosMiniActivity on
 * phone-style layouts or the in-fragment detail view. A long press shows the order dialog, and
 * create-bill posts an EventBus event with the order code.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.content.Intent;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.FoodbookDetailPosMiniActivity;
import com.norrevik.fabi.dialog.fragment.DialogDeferActionFragment;
import com.norrevik.fabi.holder.foodbook.OrderActionListener;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import app.config.PosSettings;
import org.greenrobot.eventbus.EventBus;

public class FoodbookOrderActionListener implements OrderActionListener {
    final FoodbookFragment fragment;

    public FoodbookOrderActionListener(FoodbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOrderClick(OrderDetail orderDetail) {
        PosSettings posSettings = PosHelper.settings();
        // This runs before the layout check, so deferred orders get the defer dialog on every
        // device type. With the constant on the left, a null order type does not throw.
        if ("DEFER_DELI".equals(FoodbookFragment.getOrderType(fragment))) {
            FoodbookOrder foodbookOrder = FoodbookFragment.getDatabase(fragment).findByCode(orderDetail.getFoodbookCode());
            // An order not found in the local database is ignored: no dialog opens and nothing
            // falls back to the detail view.
            if (foodbookOrder == null) return;

            DialogDeferActionFragment.newInstance(foodbookOrder)
                    .show(FoodbookFragment.getBaseActivity(fragment).getSupportFragmentManager(), FoodbookFragment.TAG);
            return;
        }

        // Phone-style layouts open the order in a separate activity
        if (posSettings.isPosMini() || posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
            Intent intent = new Intent(FoodbookFragment.getAttachedActivity(fragment), FoodbookDetailPosMiniActivity.class);
            intent.putExtra("KEY_DATA", orderDetail);
            FoodbookFragment.getHostActivity(fragment)
                    .startActivity(intent);
            return;
        }

        fragment.onOrderOpened(orderDetail);
    }

    @Override
    public final void onOrderLongClick(OrderDetail orderDetail) {
        FoodbookFragment.showOrderDialog(fragment, orderDetail);
    }

    @Override
    public final void onCreateBill(OrderDetail orderDetail) {
        String orderCode = orderDetail.getFoodbookCode();
        ServerResponseEvent response = new ServerResponseEvent("ACTION_ORDER_ONLINE_VIEW_ORDER");
        response.setMessage(orderCode);
        EventBus.getDefault().post(response);
    }
}
