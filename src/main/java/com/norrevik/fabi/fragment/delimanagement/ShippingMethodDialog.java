/*
 * Adds the delivery screen's actions to the retry-delivery dialog. Picking or editing a partner
 * opens the matching location dialog, an edited partner is written into the sale and synced, and
 * self-delivery marks the order in process and reloads.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.content.Context;

import com.norrevik.fabi.bussiness.delihub.DeliveryUtils;
import com.norrevik.fabi.dialog.RetryDeliveryDialog;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.SynService;

public class ShippingMethodDialog extends RetryDeliveryDialog {
    final DeliManagementFragment fragment;
    final DeliveryResponse delivery;
    final Sale sale;

    public ShippingMethodDialog(DeliManagementFragment fragment, Context context, Sale sale, DeliveryResponse delivery, Sale detail) {
        super(context, sale);
        this.fragment = fragment;
        this.delivery = delivery;
        this.sale = detail;
    }

    @Override
    public void onPartnerChosen(String method) {
        // Only GRAB_EXPRESS opens the Grab location dialog; every other method goes to the Ahamove
        // one.
        if ("GRAB_EXPRESS".equals(method)) {
            DeliManagementFragment.showGrabLocationDialog(fragment, delivery);
        } else {
            DeliManagementFragment.showAhamoveLocationDialog(fragment, delivery);
        }
    }

    @Override
    public void onPartnerEdited(String deliveryPartner) {
        sale.getExtraData().setDeliveryPartner(deliveryPartner);
        // A CONFIRMED delivery is handled by the pending sync; any other status syncs the sale
        // order itself. A list refresh follows one second later either way.
        if ("CONFIRMED".equals(delivery.getStatus())) {
            SynService.startPendingSync();
        } else {
            SynService.startSaleOrderSync(sale);
        }
        fragment.scheduleRefresh();
    }

    @Override
    public void onEditPartner() {
        // The partner to edit is read from the sale's extra data.
        if ("GRAB_EXPRESS".equals(sale.getExtraData().getDeliveryPartner())) {
            DeliManagementFragment.showGrabLocationDialog(fragment, delivery);
        } else {
            DeliManagementFragment.showAhamoveLocationDialog(fragment, delivery);
        }
    }

    @Override
    public void onSelfDelivery() {
        DeliveryUtils.markOrderInProcess(delivery.getTranId());
        // The reload waits three seconds and replaces any reload already scheduled.
        DeliManagementFragment.scheduleReloadDelayed(fragment);
    }
}
