/*
 * Handles the pickup flow for a Foodbook order view, both the chosen delivery option and the
 * pickup request's API result. A chosen delivery fee updates the order and the stored ship price,
 * then re-renders cost and payment. A successful response marks the order WAIT_PICKUP locally and
 * posts a refresh event. A failure re-enables the extra button so the request can be retried.
 */
package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.DeliveryCallback;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.StringDataResponse;

public final class PickupCallback implements DeliveryCallback, SuccessListener<StringDataResponse>, ErrorListener {
    public final FoodbookOrderView owner;

    public PickupCallback(FoodbookOrderView owner) {this.owner = owner;}

    @Override
    public void onError(ApiException t) {
        // The button is enabled again so the user can retry after a network error.
        this.owner.extraButton.setEnabled(true);
        ToastUtil.showToastResId(R.string.error_network);
    }

    @Override
    public void onDeliverySelected(NamedAmount data) {
        owner.order.setShipPriceReal(data.getAmount());
        // Both the order and the ship price store get the new fee, so the cost and payment views
        // agree. The amount is narrowed to float.
        owner.shipPriceStore.setFloat(owner.order.getFoodbookCode(), (float) data.getAmount());
        owner.bindCost();
        owner.bindPayment();
    }

    @Override
    public void onResponse(StringDataResponse data) {
        // Success needs a response that actually carries data. A null or empty response takes the
        // failure path.
        if (data != null && data.hasData()) {
            ToastUtil.showToastResId(R.string.success);
            // The status is set locally before rebinding, so the buttons reflect the pickup wait
            // without a reload.
            owner.order.setStatus("WAIT_PICKUP");
            owner.bindButtons();
            AppEvents.postRefreshFoodbook();
        } else {
            owner.extraButton.setEnabled(true);
            // The server's own error message is shown when present. Otherwise a generic network
            // error is shown.
            if (data != null && data.getError() != null) {
                ToastUtil.showToastText(data.getError().getMessage());
            } else {
                ToastUtil.showToastResId(R.string.error_network);
            }
        }
    }
}
