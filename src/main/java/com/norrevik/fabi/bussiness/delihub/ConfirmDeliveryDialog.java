/*
 * Asks the user to confirm the delivery partner estimated for the order. The message names Grab
 * when the estimate is GRAB_EXPRESS and Ahamove otherwise. Confirming copies the estimated partner
 * and service onto the order and opens the matching location dialog. Cancelling reopens the
 * delivery action dialog, using the compat variant when the flag is set.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ConfirmDeliveryDialog extends AlertActionDialog {
    final OrderDetailPresenter controller;
    /**
     * This flag is set by the caller and only decides which action dialog onCancel reopens.
     */
    final boolean compatible;

    public ConfirmDeliveryDialog(OrderDetailPresenter controller, Context context, boolean compatible) {
        super(context);
        this.controller = controller;
        this.compatible = compatible;
    }

    @Override
    public String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        String m = App.getInstance().getStringRes(R.string.mess_confirm_order_deli);
        // Any other estimate, including null, falls through to the Ahamove text.
        if ("GRAB_EXPRESS".equals(controller.order.getEstDeliPartner())) {
            return m.replace("#deli", App.getInstance().getStringRes(R.string.grab));
        } else {
            return m.replace("#deli", App.getInstance().getStringRes(R.string.ahamove));
        }
    }

    @Override
    public void onCancel() {
        if (compatible) {
            // The action dialog is shown before this one is dismissed, so the user goes back to
            // choosing an action.
            new DeliOrderActionDialogCompat(controller, controller.activity).show();
        } else {
            new DeliOrderActionDialog(controller, controller.activity).show();
        }
        dismiss();
    }

    @Override
    public void onOk() {
        // Copied before the location dialog opens, so the presenter's order already carries the
        // estimated partner and service.
        controller.order.setDeliveryPartner(controller.order.getEstDeliPartner());
        controller.order.setServiceType(controller.order.getEstDeliService());
        if ("GRAB_EXPRESS".equals(controller.order.getEstDeliPartner())) {
            OrderDetailPresenter.showGrabLocationDialog(controller);
        } else {
            OrderDetailPresenter.showAhamoveLocationDialog(controller);
        }
        dismiss();
    }
}
