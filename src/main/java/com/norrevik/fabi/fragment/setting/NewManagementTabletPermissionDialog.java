/*
 * Permission prompt for NewManagementTabletFragment: the message is the permission_alert string,
 * and OK calls requestOverlayPermission before closing.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class NewManagementTabletPermissionDialog extends AlertActionDialog {
    final NewManagementTabletFragment tabletFragment;

    public NewManagementTabletPermissionDialog(NewManagementTabletFragment fragment, Context context) {
        super(context);
        this.tabletFragment = fragment;
    }

    @Override
    public String getHeaderText() {
        // Returns null in place of header text, so only the message carries content.
        return null;
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.permission_alert);
    }

    @Override
    public void onOk() {
        NewManagementTabletFragment.requestOverlayPermission(this.tabletFragment);
        this.dismiss();
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
