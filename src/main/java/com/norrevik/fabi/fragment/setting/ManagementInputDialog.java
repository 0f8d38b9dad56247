/*
 * Password dialog for ManagementFragment: submit hands the current and new password to
 * submitOtherRecord and closes, while cancel just closes.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.dialog.ChangePasswordDialog;

public class ManagementInputDialog extends ChangePasswordDialog {
    final ManagementFragment managementFragment;

    public ManagementInputDialog(ManagementFragment fragment, Context context) {
        super(context);
        this.managementFragment = fragment;
    }

    @Override
    public final void onPasswordSubmit(String currentPassword, String newPassword) {
        ManagementFragment.submitOtherRecord(this.managementFragment, currentPassword, newPassword);
        // The dialog closes right after the hand-off, without waiting for any result.
        this.dismiss();
    }

    @Override
    public final void onCancelClicked() {
        this.dismiss();
    }
}
