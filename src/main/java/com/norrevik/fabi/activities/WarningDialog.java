/*
 * Shows the warning_v6 message, taken from MainActivity's resources, with no header. OK finishes
 * MainActivity and then dismisses the dialog. Cancel only dismisses it.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class WarningDialog extends AlertActionDialog {
    final MainActivity activity;
    public WarningDialog(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public String getHeaderText() {
        return null;
    }


    @Override
    public String getMessageText() {
        return activity.getString(R.string.warning_v6);
    }

    @Override
    public void onOk() {
        // MainActivity is finished before the dialog is dismissed.
        activity.finish();
        this.dismiss();
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
