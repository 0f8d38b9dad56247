/*
 * Retry-delivery dialog for one online order. A chosen or stored partner opens either the Grab or
 * the Ahamove location dialog, and the rest of the flow continues through DeliveryUtils. An edited
 * partner note is stored on the sale and assigned, then a sync starts whose kind depends on the
 * order status. Self delivery only marks the order IN PROCESS.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.dialog.RetryDeliveryDialog;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.SynService;

public class DeliveryActionDialog extends RetryDeliveryDialog {

    final OrderDetail order2;
    final BaseActivity activity;
    final Sale sale;

    /**
     * The first sale goes to the base dialog; sale2 is the one edited in onPartnerEdited.
     */
    public DeliveryActionDialog(Context context, Sale sale, OrderDetail order, BaseActivity activity, Sale sale2) {
        super(context, sale);
        this.order2 = order;
        this.activity = activity;
        this.sale = sale2;
    }

    @Override
    public final void onPartnerChosen(String partner) {
        // Only GRAB_EXPRESS opens the Grab dialog; any other value, including null, opens the
        // Ahamove dialog.
        if ("GRAB_EXPRESS".equals(partner)) {
            DeliveryUtils.showGrabDialog(this.activity, this.order2);
        } else {
            DeliveryUtils.showAhamoveDialog(this.activity, this.order2);
        }
    }

    @Override
    public final void onPartnerEdited(String partnerNote) {
        this.sale.getExtraData().setDeliveryPartner(partnerNote);
        String foodbookCode = this.order2.getFoodbookCode();
        DeliverySyncManager.assignDelivery(this.sale, foodbookCode);
        // A CONFIRMED order runs the pending sync; any other status syncs this sale as a sale
        // order.
        if ("CONFIRMED".equals(this.order2.getStatus())) {
            SynService.startPendingSync();
            return;
        }
        SynService.startSaleOrderSync(this.sale);
    }

    @Override
    public final void onEditPartner() {
        // Uses the partner already stored on the order rather than a new choice.
        if ("GRAB_EXPRESS".equals(this.order2.getDeliveryPartner())) {
            DeliveryUtils.showGrabDialog(this.activity, this.order2);
        } else {
            DeliveryUtils.showAhamoveDialog(this.activity, this.order2);
        }
    }

    @Override
    public final void onSelfDelivery() {
        DeliveryUtils.markOrderInProcess(this.order2.getFoodbookCode());
    }
}
