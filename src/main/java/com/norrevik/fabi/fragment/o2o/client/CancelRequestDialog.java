/*
 * Alert that asks whether to cancel one order request. OK hands the snapshot and the list position
 * to the fragment's cancelItem before closing, while cancel just closes.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertMessageDialog;
import app.model.order.OrderSnapshot;

public class CancelRequestDialog extends AlertMessageDialog {

    final OrderO2OClientFragment fragment;
    final OrderSnapshot cancelRequest;
    /**
     * Passed unchanged to cancelItem; OrderItemCallback builds it as the adapter position minus
     * one.
     */
    final int position;

    public CancelRequestDialog(OrderO2OClientFragment fragment, Context context, OrderSnapshot cancelRequest, int position) {
        super(context);
        this.fragment = fragment;
        this.cancelRequest = cancelRequest;
        this.position = position;
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return getContext().getString(R.string.mess_cancel_request);
    }

    @Override
    public void onCancelClicked() {
        this.dismiss();
    }

    @Override
    public void onOkClicked() {
        // Cancellation runs before dismiss, so the fragment acts while the dialog is still
        // showing.
        this.fragment.cancelItem(cancelRequest, position);
        this.dismiss();
    }
}
