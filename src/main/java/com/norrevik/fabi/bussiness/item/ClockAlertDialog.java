/*
 * Alert dialog that shows a caller-supplied message under the fixed clock-alert title string
 * resource. OK and cancel both only dismiss it, so choosing either triggers no further action.
 */
package com.norrevik.fabi.bussiness.item;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ClockAlertDialog extends AlertActionDialog {

    final String message;

    public ClockAlertDialog(Context ctx, String message) {
        super(ctx);
        this.message = message;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.item_service_clock_alert_title);
    }

    @Override
    public final String getMessageText() {
        return message;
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
