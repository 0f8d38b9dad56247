/*
 * Routes a delivery chosen in a location picker back to DialogNotifiOrderSPDFragment, picking the
 * handler from the kind fixed at construction.
 */
package com.norrevik.fabi.dialog.fragment;

import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;

public final class AhamoveLocationListener implements AhamoveSelectListener, AhamoveCallback {
    public final int kind;
    public final DialogNotifiOrderSPDFragment target;

    @Override
    public final void onAhamoveSelected(Delivery delivery) {
        // Kind 0 comes from showAhamoveLocation and keeps the partner stored in the Delivery. Any
        // other kind, which is 1 from showGrabLocation, sends the request as GRAB_EXPRESS.
        switch (this.kind) {
            case 0:
                DialogNotifiOrderSPDFragment.applyAhamoveDelivery(this.target, delivery);
                return;
            default:
                DialogNotifiOrderSPDFragment.applyGrabExpressDelivery(this.target, delivery);
                return;
        }
    }

    public AhamoveLocationListener(DialogNotifiOrderSPDFragment dialogNotifiOrderSPDFragment, int i) {
        this.kind = i;
        this.target = dialogNotifiOrderSPDFragment;
    }
}
