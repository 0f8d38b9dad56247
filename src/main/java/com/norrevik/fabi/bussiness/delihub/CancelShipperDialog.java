/*
 * Confirmation dialog that, on OK, cancels the delivery partner booking for the order held by its
 * OrderDetailPresenter. onOk reads the order code and note, shows a loading dialog on the
 * presenter's activity, and enqueues a cancel request whose endpoint depends on the order's
 * delivery partner. Two DeliveryDialogCallback objects, bound to the presenter with different
 * codes, receive the outcome; Cancel only dismisses.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.app.ProgressDialog;
import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.restful.ApiRequest;

public class CancelShipperDialog extends AlertActionDialog {
    final OrderDetailPresenter presenter;

    public CancelShipperDialog(OrderDetailPresenter owner, Context context) {
        super(context);
        this.presenter = owner;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.not_found_shiper_cancel);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        String orderCode = this.presenter.order.getFoodbookCode();
        String note = this.presenter.order.getNote();
        // Only an exact "AHAMOVE" partner value uses cancelAhamoveOrder with callback codes 4 and
        // 0; every other value, null included, goes to grabExpressCancel with codes 2 and 3.
        if ("AHAMOVE".equals(this.presenter.order.getDeliveryPartner())) {
            OrderDetailPresenter p = this.presenter;
            p.progressDialog = ProgressDialog.show(p.activity, "", this.presenter.activity.getString(R.string.loading), true, false);
            new ApiRequest().enqueue(PosHelper.foodbookApi().cancelAhamoveOrder(orderCode, note), new DeliveryDialogCallback(presenter, 4), new DeliveryDialogCallback(presenter, 0));
        } else {
            OrderDetailPresenter p = this.presenter;
            p.progressDialog = ProgressDialog.show(p.activity, "", this.presenter.activity.getString(R.string.loading), true, false);
            new ApiRequest().enqueue(PosHelper.foodbookApi().grabExpressCancel(orderCode, note), new DeliveryDialogCallback(presenter, 2), new DeliveryDialogCallback(presenter, 3));
        }
        // Dismisses without waiting for the response; the loading dialog belongs to the presenter,
        // not to this dialog.
        dismiss();
    }
}
