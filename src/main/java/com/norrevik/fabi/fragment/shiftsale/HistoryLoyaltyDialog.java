/*
 * A notice dialog with a fixed header and loyalty-check message. On OK it continues to the next
 * step for a sale, chosen by the state it was built with, and it closes on either button.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;

public class HistoryLoyaltyDialog extends AlertActionDialog {
    final HistoryDetaillFragment fragment;
    final int state;

    public HistoryLoyaltyDialog(HistoryDetaillFragment fragment1, Context context, int state) {
        super(context);
        fragment = fragment1;
        this.state = state;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.order_check_loyalty);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // STATE_EDITED calls showRefundDialog, STATE_PRINTED calls showEditDialog, STATE_PAID
        // calls printBill and STATE_CLOSED calls showPaymentDialog. Any other state does nothing
        // except dismiss.
        if (Sale.STATE_EDITED == state) {
            fragment.showRefundDialog();
        } else if (Sale.STATE_PRINTED == state) {
            fragment.showEditDialog();
        } else if (Sale.STATE_PAID == state) {
            fragment.printBill();
        } else if (Sale.STATE_CLOSED == state) {
            fragment.showPaymentDialog();
        }
        // Dismissal comes after the fragment call, so the next step starts while this dialog is
        // still showing.
        dismiss();
    }
}
