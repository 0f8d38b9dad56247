/*
 * Receives a delivery chosen in the Ahamove selection flow and passes it to the tablet order
 * fragment. Mode 0 applies it as an Ahamove delivery; any other mode applies it as a GrabExpress
 * delivery.
 */
package com.norrevik.fabi.fragment.foodbook;

import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;

public final class FoodbookTabletAhamoveListener implements AhamoveSelectListener, AhamoveCallback {

    // Selects which fragment callback handles the event
    public final int mode;
    public final FoodbookOrderTabletFragment fragment;

    public FoodbookTabletAhamoveListener(FoodbookOrderTabletFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onAhamoveSelected(Delivery delivery) {
        // Only 0 is special-cased, so any other mode value takes the GrabExpress path.
        switch (mode) {
            case 0:
                FoodbookOrderTabletFragment.updateAhamove(fragment, delivery);
                break;

            default:
                FoodbookOrderTabletFragment.updateGrabExpress(fragment, delivery);
                break;
        }
    }
}
