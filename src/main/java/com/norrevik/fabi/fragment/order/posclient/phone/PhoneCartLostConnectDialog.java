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
        fragment.syncShiftOffline();
        // Cancel keeps the cart open and restarts the "n/3" retry counter.
        fragment.resetFailCount();
        dismiss();
    }

    @Override
    public final void onOkClicked() {
        fragment.syncShiftOffline();
        // OK tells listeners about the current sale and then closes the host activity.
        fragment.getOrderChangeManager().finishChange(fragment.getSale(), false);
        fragment.getActivity().finish();
        dismiss();
    }

    @Override
    public final String getHeaderText() { return null; }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.local_server_lost_connect);
    }
}
