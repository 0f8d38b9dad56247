/*
 * A warning dialog for an OrderTaTabletFragment whose header and message are read through App's
 * string resources, not the fragment's activity. Confirming has the fragment's custom view show
 * the check-in screen, and both buttons close the dialog.
 */
package com.norrevik.fabi.fragment.order;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class CustomerDebitDialog extends AlertActionDialog {
    final OrderTaTabletFragment fragment;

    public CustomerDebitDialog(OrderTaTabletFragment fragment, Context context) {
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
        dismiss();
    }

    @Override
    public final void onOk() {
        // The customer check-in opens before the dialog closes. Cancel opens nothing.
        OrderTaTabletFragment.customViewOf(fragment).showCheckInFragment();
        dismiss();
    }
}
