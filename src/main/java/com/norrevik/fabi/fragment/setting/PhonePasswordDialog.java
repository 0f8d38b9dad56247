/*
 * Password change dialog for the phone screen: submit passes the old and new password to the
 * fragment's update call and closes, and cancel only closes.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.dialog.ChangePasswordDialog;

public class PhonePasswordDialog extends ChangePasswordDialog {

    public PhonePasswordDialog(ManagementPhoneFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final ManagementPhoneFragment fragment;

    @Override
    public final void onPasswordSubmit(String oldPassword, String newPassword) {
        // The dialog closes once this call returns, whatever the outcome of the update.
        ManagementPhoneFragment.updateShopInfo(fragment, oldPassword, newPassword);
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }
}
