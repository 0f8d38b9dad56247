/*
 * Turns taps on a delivery row into fragment actions: confirming a cancel with the row's partner,
 * opening the shipping choice, copying the partner link, submitting the partner order and removing
 * the row.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.text.TextUtils;

import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.util.KeyboardUtils;

import holder.DeliveryOrderListener;

public class DeliveryItemActions implements DeliveryOrderListener {
    final DeliManagementFragment fragment;

    public DeliveryItemActions(DeliManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmProvider(DeliveryResponse delivery) {
        // Any partner name other than GRAB_EXPRESS, including a null one, is treated as AHAMOVE.
        // The row must already have partner info, because getAhaShip is read without a null check.
        boolean isGrab = "GRAB_EXPRESS".equals(delivery.getAhaShip().getPartnerName());
        if (isGrab) {
            DeliManagementFragment.showConfirmDialog(fragment, delivery, "GRAB_EXPRESS");
        } else {
            DeliManagementFragment.showConfirmDialog(fragment, delivery, "AHAMOVE");
        }
    }

    @Override
    public void onShippingClicked(DeliveryResponse item) {
        String status = item.getStatus();
        // Cancelled rows cannot be shipped again. The status must be non-null here.
        if (!status.equals("CANCELLED")) {
            DeliManagementFragment.showShippingDialog(fragment, item);
        }
    }

    @Override
    public void onCopyAddress(DeliveryResponse item) {
        AhamoveOrderInfo orderInfo = item.getAhaShip();
        if (orderInfo != null) {
            String address = orderInfo.getPartnerLink();
            // Nothing is copied when the row has no partner info or the link is empty.
            if (!TextUtils.isEmpty(address)) {
                KeyboardUtils.copyText(DeliManagementFragment.getHostActivity(fragment), address);
            }
        }
    }

    @Override
    public void onViewDetails(DeliveryResponse item) {
        DeliManagementFragment.submitAhamoveOrder(fragment, item);
    }

    @Override
    public void onRemoveClicked(DeliveryResponse item) {
        DeliManagementFragment.showRemoveDialog(fragment, item);
    }
}
