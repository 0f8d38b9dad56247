/*
 * Success listener for three kinds of delivery requests, selected by kind. Kind 0 updates an
 * OrderDetailPresenter's order after a delivery booking, and kind 1 hands an order-edit response
 * to DeferOnlineEditHelper. Any other kind updates a bare OrderDetail, syncs it through
 * DeliverySyncManager and posts a refresh. The same fields mean different things per kind, as the
 * casts in onResponse show.
 */
package com.norrevik.fabi.bussiness.delihub;

import app.net.response.FoodbookGAllDataResponse;
import app.net.response.OrderOnlineUpdateResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public final class DeliveryResponseHandler implements SuccessListener {
    // kind: 0 = target là OrderDetailPresenter, 1 = target là OrderActionCallback,
    //       còn lại = target là OrderDetail.
    public final int kind;
    public final Object target;
    public final String orderCode;
    public final Serializable payload;
    public final String note;

    /**
     * This constructor stores a String payload and lets the caller choose the kind. It suits kind
     * 0 and the default branch, which both cast the payload back to String.
     */
    public DeliveryResponseHandler(Object target, String orderCode, String note,
        String payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.orderCode = orderCode;
        this.note = note;
        this.payload = payload;
    }

    /**
     * Fixes kind 1 and stores an OrderSummary payload, which case 1 casts back; a String payload
     * under kind 1 would throw ClassCastException.
     */
    public DeliveryResponseHandler(OrderActionCallback target, String orderCode,
            OrderSummary payload, String note) {
        this.kind = 1;
        this.target = target;
        this.orderCode = orderCode;
        this.payload = payload;
        this.note = note;
    }

    @Override
    public final void onResponse(Object result) {
        switch (kind) {
            case 0:
                OrderDetailPresenter presenter = (OrderDetailPresenter) target;
                String serviceType = (String) payload;
                String closeCode = this.orderCode;
                String config = this.note;
                FoodbookGAllDataResponse response = (FoodbookGAllDataResponse) result;
                // Only when the response has data is orderCode stored as the delivery partner,
                // note as the voucher and the payload as the service type. The presenter then
                // receives the data list.
                if (response.getData() != null) {
                    presenter.order.setDeliveryPartner(closeCode);
                    presenter.order.setDeliveryVoucher(config);
                    presenter.order.setServiceType(serviceType);
                    presenter.onDeliveryResult(response.getData());
                } else {
                    // Shows the server's error message when there is one, otherwise the generic
                    // network error.
                    ErrorMessage errorMessage = response.getError();
                    if (errorMessage != null) {
                        ToastUtil.showToastText(errorMessage.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            case 1:
                OrderActionCallback callback = (OrderActionCallback) target;
                OrderSummary summary = (OrderSummary) payload;
                // In this kind, note is passed on as the code argument, and orderCode as the order
                // identifier.
                String code = this.note;
                OrderOnlineUpdateResponse updateResponse = (OrderOnlineUpdateResponse) result;
                DeferOnlineEditHelper.handleEditResponse(
                        callback,
                        this.orderCode, summary, code, updateResponse);
                break;
            default:
                OrderDetail order = (OrderDetail) target;
                String co = (String) payload;
                FoodbookGAllDataResponse response1 = (FoodbookGAllDataResponse) result;
                if (response1.getData() != null) {
                    order.setDeliveryPartner(this.orderCode);
                    order.setDeliveryVoucher(this.note);
                    order.setServiceType(co);
                    ArrayList<AhamoveOrderInfo> ahamoveOrderInfos1 = response1.getData();
                    // With data present, a success toast is shown and the first entry's status
                    // becomes the order status. An empty list keeps the old status.
                    if (ahamoveOrderInfos1 != null) {
                        ToastUtil.showToastResId(R.string.success);
                        if (!ahamoveOrderInfos1.isEmpty()) {
                            order.setStatus(ahamoveOrderInfos1.get(0).getStatus());
                        }
                        // Any result other than the string OK is shown after the
                        // update_db_error_delivery text, joined by " : ". The refresh event is
                        // posted either way.
                        String assignDelivery = DeliverySyncManager.assignDelivery(
                                ConverUtil.fromFoodbookOrder(order), order.getFoodbookCode());
                        if (!"OK".equals(assignDelivery)) {
                            String stringRes = App.getInstance().getStringRes(R.string.update_db_error_delivery);
                            stringRes = stringRes + " : " + assignDelivery;
                            ToastUtil.showToastText(stringRes);
                        }
                        AppEvents.postRefreshFoodbook();
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                } else {
                    ErrorMessage errorMessage1 = response1.getError();
                    if (errorMessage1 != null) {
                        ToastUtil.showToastText(errorMessage1.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
        }
    }
}
