/*
 * Confirm dialog for cancelling an order from the phone cart. OK releases the lock held by the
 * order fragment, and cancel only closes the dialog.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class OrderPhoneCancelOrderDialog extends AlertActionDialog {
    final PhoneCartDialogFragment fragment;

    public OrderPhoneCancelOrderDialog(PhoneCartDialogFragment phoneCartDialogFragment, Context context) {
        super(context);
        this.fragment = phoneCartDialogFragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.cancel_order);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        dismiss();
        ((OrderPhoneCallbackHandler) this.fragment.getListener()).fragment.releaseLock();
        dismiss();
    }
}
