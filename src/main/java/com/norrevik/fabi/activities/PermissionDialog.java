/*
 * Asks the user to grant overlay permission, with no header and the permission_alert message. OK
 * calls MainActivity.requestOverlayPermission and then dismisses the dialog. Cancel only dismisses
 * it. MainStartupTask shows this dialog when overlays are not allowed.
 */
package com.norrevik.fabi.activities;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PermissionDialog extends AlertActionDialog {
    final MainActivity activity;
    public PermissionDialog(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public String getHeaderText() {
        return null;
    }


    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.permission_alert);
    }

    @Override
    public void onOk() {
        MainActivity.requestOverlayPermission(activity);
        this.dismiss();
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
