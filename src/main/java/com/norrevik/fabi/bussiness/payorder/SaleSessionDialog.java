/*
 * Confirmation dialog that, once confirmed, shows the host's loading state and asks
 * SaleSessionBussiness to create a session for the parent sale, routing the outcome through a
 * BillActionListener.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.content.Context;

import com.norrevik.fabi.dialog.SaleSessionConfirmDialog;
import com.norrevik.fabi.model.sale.Sale;

import listener.BillActionListener;

public class SaleSessionDialog extends SaleSessionConfirmDialog {

    final PaymentSessionHost host;
    final Sale order;

    public SaleSessionDialog(
            Context context,
            Sale order,
            PaymentSessionHost host,
            Sale parentOrder) {

        super(context, order);

        this.host = host;
        // The session is built from parentOrder, not from the sale passed to the superclass for
        // display. Callers in this package pass the same object for both.
        this.order = parentOrder;
    }

    @Override
    public final void onConfirmed() {

        host.showLoading();

        // isEndDay is false here, so employee and device fields are always stamped before
        // submission.
        SaleSessionBussiness.createSession(
                order,
                false,
                new BillActionListener(
                        4,
                        host,
                        order));
    }
}
