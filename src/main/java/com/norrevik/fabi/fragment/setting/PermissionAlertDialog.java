/*
 * Alert dialog with no header that shows the permission_alert message from the App singleton's
 * string resources. OK asks the fragment to request overlay permission and then closes; Cancel
 * only closes.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class PermissionAlertDialog extends AlertActionDialog {
    final ManagementTabletFragment fragment;

    public PermissionAlertDialog(ManagementTabletFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        // No header text is supplied, so the message is the dialog's only text.
        return null;
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.permission_alert);
    }

    @Override
    public final void onOk() {
        ManagementTabletFragment.requestOverlayPermission(fragment);
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
