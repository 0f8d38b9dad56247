package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

/**
 * Shared callback for the Ahamove/Grab location dialogs and for API errors.
 *
 * <p>kind {@code 0} = Ahamove (partner taken from the selection), any other kind = Grab Express.
 * For a selection {@code owner} is the {@link OrderDetail}; for an error it is an
 * {@link OrderActionCallback}.
 */
public final class DeliveryCallbackAdapter implements AhamoveSelectListener, AhamoveCallback, ErrorListener {
    /**
     * Any value other than 0 sends GRAB_EXPRESS, whatever partner the dialog returned.
     */
    public final int kind; // 0=Ahamove, other=Grab
    public final Object owner;

    /**
     * owner must be an OrderDetail for selections and an OrderActionCallback for errors, otherwise
     * the cast throws ClassCastException.
     */
    public DeliveryCallbackAdapter(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAhamoveSelected(Delivery delivery) {
        switch (kind) {
            case 0:
                DeliveryUtils.requestAhamoveDelivery((OrderDetail) owner, delivery.getDeliveryPartner(),
                        delivery.getServiceType(), delivery.getDeliveryVoucher(),
                        delivery.getPayer(), delivery.getDeliveryRequests());
                break;
            default:
                // The partner is fixed here and the selection's partner is ignored.
                DeliveryUtils.requestAhamoveDelivery((OrderDetail) owner, "GRAB_EXPRESS",
                        delivery.getServiceType(), delivery.getDeliveryVoucher(),
                        delivery.getPayer(), delivery.getDeliveryRequests());
                break;
        }
    }

    @Override
    public void onError(ApiException error) {
        DeferOnlineEditHelper.handleEditFailure((OrderActionCallback) owner, error);
    }
}
