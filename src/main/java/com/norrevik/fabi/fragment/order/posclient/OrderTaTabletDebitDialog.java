/*
 * Warning dialog about a customer debit. Its header and message come from string resources. OK
 * switches the fragment's order view to the check-in screen and then closes, while cancel only
 * closes.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class OrderTaTabletDebitDialog extends AlertActionDialog {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletDebitDialog(OrderTaTabletClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_customer_debit);
    }

    @Override
    public final void onOk() {
        // getOrderView must return a non-null view here, or OK throws before the dialog is
        // dismissed.
        OrderTaTabletClientFragment.getOrderView(this.fragment).showCheckInFragment();

        this.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
