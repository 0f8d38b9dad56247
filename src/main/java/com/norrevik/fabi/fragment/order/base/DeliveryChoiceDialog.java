/*
 * Handles a delivery partner choice for OrderMenuChoice. When the partner's flag in preferences is
 * true, it opens that partner's location screen; otherwise it sends a request with the partner
 * code.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.DeliveryAlertDialog;

public class DeliveryChoiceDialog extends DeliveryAlertDialog {
    final OrderMenuChoice menu;

    public DeliveryChoiceDialog(OrderMenuChoice fragment, Context context) {
        super(context);
        this.menu = fragment;
    }

    @Override
    public final void onSelfDeliveryClicked() {
    }

    @Override
    public final void onAhaClicked() {
        // An unset flag reads as false and takes the request path; either way the dialog closes
        // afterwards.
        if (this.menu.preferences.getBoolean("ACTIVE_AHAMOVE", false)) {
            this.menu.showAhamoveLocation();
        } else {
            OrderMenuChoice.requestByCode(this.menu, "AHAMOVE");
        }
        dismiss();
    }

    @Override
    public final void onGrabClicked() {
        if (this.menu.preferences.getBoolean("ACTIVE_GRAB", false)) {
            this.menu.showGrabLocation();
        } else {
            OrderMenuChoice.requestByCode(this.menu, "GRAB_EXPRESS");
        }
        dismiss();
    }
}
