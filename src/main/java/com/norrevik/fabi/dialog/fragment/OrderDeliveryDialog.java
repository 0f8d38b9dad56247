/*
 * Delivery choice dialog that DialogNotifiOrderSPDFragment opens after a location is set. Each
 * partner button opens the matching location picker, and that picker's AhamoveLocationListener
 * later sends the delivery request. Self delivery updates the order status at once. Every choice
 * closes this dialog afterwards.
 */
package com.norrevik.fabi.dialog.fragment;

import android.content.Context;

import com.norrevik.fabi.bussiness.delihub.DeliveryUtils;
import com.norrevik.fabi.dialog.DeliveryAlertDialog;
import com.norrevik.fabi.util.KeyboardUtils;

public class OrderDeliveryDialog extends DeliveryAlertDialog {
    final DialogNotifiOrderSPDFragment fragment;

    public OrderDeliveryDialog(DialogNotifiOrderSPDFragment dialogNotifiOrderSPDFragment, Context context) {
        super(context);
        this.fragment = dialogNotifiOrderSPDFragment;
    }

    @Override
    public final void onAhaClicked() {
        DialogNotifiOrderSPDFragment.showAhamoveLocation(this.fragment);
        dismiss();
    }

    @Override
    public final void onGrabClicked() {
        DialogNotifiOrderSPDFragment.showGrabLocation(this.fragment);
        dismiss();
    }

    @Override
    public final void onSelfDeliveryClicked() {
        // The fragment's presenter, activity and order are private, so they are read through its
        // static getters.
        DialogNotifiOrderSPDFragment.getDeliveryManager(this.fragment).updateOrderStatus(KeyboardUtils.chooseOption(DialogNotifiOrderSPDFragment.getBaseActivity(this.fragment), DeliveryUtils.getStatusText(DialogNotifiOrderSPDFragment.getOrder(this.fragment))), "", 0L, null, null);
        dismiss();
    }
}
