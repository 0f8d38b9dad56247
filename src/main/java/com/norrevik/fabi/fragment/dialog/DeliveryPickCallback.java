/*
 * Receives the delivery the user picked in a location dialog and hands it, with the sale, to the
 * pick-sale fragment. Mode 0 calls applyGrabExpressInfo and every other mode calls
 * applyAhamoveInfo, matching the modes that DeliveryActivationCallback and DeliveryChoiceDialog
 * pass.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.sale.Sale;

public final class DeliveryPickCallback implements AhamoveCallback, AhamoveSelectListener {

    public final int mode;
    public final DialogPickSaleDeliFragment dialog;
    public final Sale sale;

    public DeliveryPickCallback(DialogPickSaleDeliFragment dialog, Sale sale, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.sale = sale;
    }

    @Override
    public final void onAhamoveSelected(Delivery delivery) {
        switch (this.mode) {
            case 0:
                DialogPickSaleDeliFragment.applyGrabExpressInfo(this.dialog, this.sale, delivery);
                return;
            default:
                DialogPickSaleDeliFragment.applyAhamoveInfo(this.dialog, this.sale, delivery);
        }
    }
}
