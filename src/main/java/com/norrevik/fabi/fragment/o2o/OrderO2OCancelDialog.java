package com.norrevik.fabi.fragment.o2o;

import android.content.Context;

import app.model.order.OrderSnapshot;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.ConfirmDialog;

/**
 * Asks before one order request is cancelled as not available. The base constructor asks for the
 * texts before the fields are set, so they are filled again by setupViews.
 */
public class OrderO2OCancelDialog extends ConfirmDialog {
    final OrderO2OFragment fragment;
    final OrderSnapshot request;
    final int position;

    public OrderO2OCancelDialog(OrderO2OFragment fragment, Context context, OrderSnapshot request, int position) {
        super(context);
        this.fragment = fragment;
        this.request = request;
        this.position = position;
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return fragment == null ? "" : OrderO2OFragment.cancelRequestHost(fragment).getString(R.string.mess_cancel_request);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        OrderO2OFragment.cancelOrderRequest(fragment, request, position);
        dismiss();
    }
}
