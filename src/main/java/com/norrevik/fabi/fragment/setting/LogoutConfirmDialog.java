/*
 * Confirmation dialog for logging out from the management tablet screen. Its header and message
 * strings are read from the fragment's host activity. OK runs the fragment's fetchStoreInfo step,
 * ends the UserSession with a reason text, then closes the dialog. Cancel only closes it.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import app.account.UserSession;

public class LogoutConfirmDialog extends AlertActionDialog {
    final ManagementTabletFragment fragment;

    public LogoutConfirmDialog(ManagementTabletFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return ManagementTabletFragment.getAttachedActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return ManagementTabletFragment.getHostActivity(fragment).getString(R.string.mess_logout);
    }

    @Override
    public final void onOk() {
        // fetchStoreInfo is called before UserSession.logout, so it runs while the session has not
        // yet been ended.
        ManagementTabletFragment.fetchStoreInfo(fragment);
        UserSession.logout("Managerment tablet user logout");
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
