/*
 * Password change dialog for the tablet screen: submit passes the old and new password to the
 * fragment's store request, and cancel only closes.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.dialog.ChangePasswordDialog;

public class TabletPasswordDialog extends ChangePasswordDialog {

    public TabletPasswordDialog(ManagementTabletFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final ManagementTabletFragment fragment;

    @Override
    public final void onPasswordSubmit(String oldPassword, String newPassword) {
        // The dialog closes once this call returns, whatever the outcome of the request.
        ManagementTabletFragment.submitStoreRequest(fragment, oldPassword, newPassword);
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }
}
