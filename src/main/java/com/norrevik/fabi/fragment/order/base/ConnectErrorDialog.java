/*
 * Alert dialog for a failed connection to a delivery service, shown under a localized header. Both
 * the OK and cancel buttons only close it.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ConnectErrorDialog extends AlertActionDialog {
    final OrderMenuChoice choice;
    /**
     * The service type, which decides only the message text.
     */
    final String type;

    public ConnectErrorDialog(OrderMenuChoice orderMenuChoice, Context context, String str) {
        super(context);
        this.choice = orderMenuChoice;
        this.type = str;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // Only the exact value "AHAMOVE" picks its message. Any other value, including null, falls
        // through to the Grab message.
        if ("AHAMOVE".equals(type)) {
            return App.getInstance().getStringRes(R.string.mess_check_connect_ahamove);
        }
        return App.getInstance().getStringRes(R.string.mess_check_connect_grab);
    }

    @Override
    public final void onOk() {
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
