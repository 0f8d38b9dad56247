/*
 * Handles actions on online order rows for FoodbookFragment. A tap opens the order either in
 * FoodbookDetailPosMiniActivity or inside the fragment, depending on POS settings. A long press
 * shows the fragment's order dialog, and create-bill posts an EventBus event carrying the order's
 * foodbook code.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.content.Intent;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.FoodbookDetailPosMiniActivity;
import com.norrevik.fabi.holder.foodbook.OrderActionListener;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import app.config.PosSettings;
import org.greenrobot.eventbus.EventBus;

public class FoodbookOnlineActionListener implements OrderActionListener {
    final FoodbookFragment fragment;

    public FoodbookOnlineActionListener(FoodbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOrderClick(OrderDetail orderDetail) {
        PosSettings posSettings = PosHelper.settings();
        // Phone-style layouts open the order in a separate activity
        if (posSettings.isPosMini() || posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
            Intent intent = new Intent(FoodbookFragment.getCurrentActivity(fragment), FoodbookDetailPosMiniActivity.class);
            // The order goes into the intent as an extra under KEY_DATA, so OrderDetail must be a
            // type Intent extras accept, such as Serializable or Parcelable.
            intent.putExtra("KEY_DATA", orderDetail);
            FoodbookFragment.getOwnerActivity(fragment)
                    .startActivity(intent);
            return;
        }

        // Reached only on non-phone layouts, where the order opens inside the fragment itself.
        fragment.onOrderOpened(orderDetail);
    }

    @Override
    public final void onOrderLongClick(OrderDetail orderDetail) {
        FoodbookFragment.showOrderDialog(fragment, orderDetail);
    }

    @Override
    public final void onCreateBill(OrderDetail orderDetail) {
        String orderCode = orderDetail.getFoodbookCode();
        // The event carries only the action string and, in its message, the order's foodbook code;
        // this method sends it and returns nothing.
        ServerResponseEvent response = new ServerResponseEvent("ACTION_ORDER_ONLINE_VIEW_ORDER");
        response.setMessage(orderCode);
        EventBus.getDefault().post(response);
    }
}
