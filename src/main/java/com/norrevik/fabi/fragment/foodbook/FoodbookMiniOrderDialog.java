/*
 * Delivery-choice dialog for the POS mini order detail fragment. The Ahamove and Grab buttons open
 * the matching location dialog on the fragment, and self delivery updates the order status
 * directly. Each choice dismisses the dialog afterwards.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.content.Context;

import com.norrevik.fabi.bussiness.delihub.DeliveryUtils;
import com.norrevik.fabi.dialog.DeliveryAlertDialog;
import com.norrevik.fabi.util.KeyboardUtils;

public class FoodbookMiniOrderDialog extends DeliveryAlertDialog {
    final FoodbookOrderDetaillPosMiniFragment fragment;

    public FoodbookMiniOrderDialog(FoodbookOrderDetaillPosMiniFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onAhaClicked() {
        FoodbookOrderDetaillPosMiniFragment.showAhamoveLocationDialog(fragment);
        dismiss();
    }

    @Override
    public final void onGrabClicked() {
        FoodbookOrderDetaillPosMiniFragment.showGrabLocationDialog(fragment);
        dismiss();
    }

    @Override
    public final void onSelfDeliveryClicked() {
        // Self delivery takes a status text derived from the fragment's current order and passes
        // it with the base activity to KeyboardUtils.chooseOption. It then sends the returned
        // message to the presenter, with an empty string, 0L and two nulls for the other
        // parameters.
        String statusText = DeliveryUtils.getStatusText(FoodbookOrderDetaillPosMiniFragment.orderOf(fragment));
        String message = KeyboardUtils.chooseOption(FoodbookOrderDetaillPosMiniFragment.baseActivityOf(fragment), statusText);
        FoodbookOrderDetaillPosMiniFragment.presenterOf(fragment).updateOrderStatus(message, "", 0L, null, null);
        dismiss();
    }
}
