/*
 * Passes a location dialog's result back to the delivery screen. It keeps the fragment, sale and
 * delivery row that the dialog was opened for, and when a delivery choice arrives it hands all
 * four to one of the fragment's confirm methods, chosen by mode.
 */
package com.norrevik.fabi.fragment.delimanagement;

import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.sale.Sale;

public final class AhamoveSelectCallback
        implements
            AhamoveCallback,
            AhamoveSelectListener {

    /**
     * Mode 0 sends the choice to the Grab confirmation. Any other value, including
     * MODE_AHAMOVE_SELECT, sends it to the Ahamove confirmation.
     */
    static final int MODE_GRAB_SELECT = 0;
    static final int MODE_AHAMOVE_SELECT = 1;

    public final int mode;
    public final DeliManagementFragment fragment;
    public final Sale sale;
    public final DeliveryResponse delivery;

    public AhamoveSelectCallback(DeliManagementFragment fragment, Sale sale, DeliveryResponse delivery, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.sale = sale;
        this.delivery = delivery;
    }

    @Override
    public void onAhamoveSelected(Delivery result) {
        switch (mode) {
            case MODE_GRAB_SELECT:
                DeliManagementFragment.confirmGrabShipping(fragment, sale, delivery, result);
                break;
            default:
                DeliManagementFragment.confirmAhamoveShipping(fragment, sale, delivery, result);
                break;
        }
    }
}
