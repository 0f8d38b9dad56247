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
    }

    @Override
    public String getHeaderText() {
        return BaseOrderO2O.getOrderActivity(this.baseOrder).getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return this.message;
    }

    /**
     * Cancel finishes the activity from getMenuActivity, and OK finishes the one from
     * getSaleActivity. Both then dismiss. The message is shown exactly as it was passed in.
     */
    @Override
    public void onCancel() {
        BaseOrderO2O.getMenuActivity(this.baseOrder).finish();
        this.dismiss();
    }

    @Override
    public void onOk() {
        BaseOrderO2O.getSaleActivity(this.baseOrder).finish();
        this.dismiss();
    }
}
