package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

/**
 * Both buttons sync the shift offline first.
 */
public class PhoneCartLostConnectDialog extends AlertMessageDialog {
    final PhoneCartDialogFragment fragment;
    public PhoneCartLostConnectDialog(PhoneCartDialogFragment fragment, Context context) {
        super(context);
        this.fragment=fragment;
    }

    @Override
    public final void onCancelClicked() {
        PhoneCartDialogFragment.syncShiftOffline(fragment);
        // Cancel keeps the cart open and restarts the "n/3" retry counter.
        PhoneCartDialogFragment.resetRetryCount(fragment);
        dismiss();
    }

    @Override
    public final void onOkClicked() {
        PhoneCartDialogFragment.syncShiftOffline(fragment);
        // OK tells listeners about the current sale and then closes the host activity.
        PhoneCartDialogFragment.getOrderChangeManager(fragment).notifyOrderChanged( PhoneCartDialogFragment.getSale(fragment));
        PhoneCartDialogFragment.getPaymentActivity(fragment).finish();
        dismiss();
    }

    @Override
    public final String getHeaderText() { return null; }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.local_server_lost_connect);
    }
}
