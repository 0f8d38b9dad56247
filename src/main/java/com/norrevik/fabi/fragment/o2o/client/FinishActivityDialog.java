package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class FinishActivityDialog extends AlertActionDialog {
    final BaseOrderO2O baseOrder;
    final String message;

    public FinishActivityDialog(BaseOrderO2O baseOrder, Context context, String message) {
        super(context);
        this.baseOrder = baseOrder;
        this.message = message;
        setupButtons();
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return this.message;
    }

    /**
     * Cancel and OK both finish the activity from errorDialogHost. Both then dismiss. The message is shown exactly as it was passed in.
     */
    @Override
    public void onCancel() {
        BaseOrderO2O.errorDialogHost(this.baseOrder).finish();
        this.dismiss();
    }

    @Override
    public void onOk() {
        BaseOrderO2O.errorDialogHost(this.baseOrder).finish();
        this.dismiss();
    }
}
