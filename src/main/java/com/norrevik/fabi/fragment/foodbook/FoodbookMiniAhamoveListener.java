/*
 * Receives a delivery chosen in the Ahamove selection flow and passes it to the POS mini order
 * detail fragment. The mode decides how it is applied: mode 0 as an Ahamove delivery, any other
 * mode as a GrabExpress delivery.
 */
package com.norrevik.fabi.fragment.foodbook;

import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;

public final class FoodbookMiniAhamoveListener implements AhamoveSelectListener, AhamoveCallback {

    // Selects which fragment callback handles the event
    public final int mode;
    public final FoodbookOrderDetaillPosMiniFragment fragment;

    public FoodbookMiniAhamoveListener(FoodbookOrderDetaillPosMiniFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onAhamoveSelected(Delivery delivery) {
        // Only 0 is special-cased, so any other mode value takes the GrabExpress path.
        switch (mode) {
            case 0:
                FoodbookOrderDetaillPosMiniFragment.updateAhamove(fragment, delivery);
                break;

            default:
                FoodbookOrderDetaillPosMiniFragment.updateGrabExpress(fragment, delivery);
                break;
        }
    }
}
