/*
 * Lost-connection message dialog with no header. OK finishes the host activity. Cancel resets the
 * fragment's local-server retry counter, so retries can start again from zero. Both buttons
 * dismiss the dialog.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class OrderTaTabletLostConnectDialog extends AlertMessageDialog {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletLostConnectDialog(OrderTaTabletClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.back_mess_lost_connect);
    }

    @Override
    public final void onOkClicked() {
        // The activity is finished before dismiss is called on this dialog.
        this.fragment.activity.finish();
        this.dismiss();
    }

    @Override
    public final void onCancelClicked() {
        OrderTaTabletClientFragment.resetLocalServerRetryCount(this.fragment);
        this.dismiss();
    }

    @Override
    public final String getHeaderText() {
        return null;
    }
}
