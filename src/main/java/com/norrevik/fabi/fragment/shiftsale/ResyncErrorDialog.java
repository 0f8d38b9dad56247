package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;
import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

/**
 * Shown when the cloud resync of a shift fails. OK runs okAction, cancel runs cancelAction; both
 * dismiss first.
 */
public class ResyncErrorDialog extends AlertActionDialog {
    final Activity activity;
    final Runnable okAction;
    final Runnable cancelAction;

    public ResyncErrorDialog(Context context, Activity activity, Runnable okAction, Runnable cancelAction) {
        super(context);
        this.activity = activity;
        this.okAction = okAction;
        this.cancelAction = cancelAction;
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.error);
    }

    @Override
    public final String getMessageText() {
        return getContext().getString(R.string.error_network);
    }

    @Override
    public final void onCancel() {
        dismiss();
        cancelAction.run();
    }

    @Override
    public final void onOk() {
        dismiss();
        okAction.run();
    }
}
