/*
 * Warning dialog whose header and customer-debit message both come from string resources. OK opens
 * the check-in screen through the fragment's order view, and Cancel just closes the dialog.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class DebitWarningDialog extends AlertActionDialog {
    final OrderTaTabletClientNetFragment fragment;

    public DebitWarningDialog(final OrderTaTabletClientNetFragment fragment, final Context context) {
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
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // The check-in screen is requested before the dialog dismisses itself; both buttons end by
        // calling dismiss.
        OrderTaTabletClientNetFragment.getOrderView(fragment).showCheckInFragment();
        this.dismiss();
    }
}
