/*
 * Password-change dialog for NewManagementTabletFragment. Cancel only closes it. Submit hands both
 * passwords to the fragment's changePassword and then closes without waiting for any result.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.dialog.ChangePasswordDialog;

public class SubmitDialog extends ChangePasswordDialog {
   final NewManagementTabletFragment fragment;

   public SubmitDialog(NewManagementTabletFragment fragment, Context context) {
      super(context);
      this.fragment = fragment;
   }

   @Override
   public final void onCancelClicked() {
      this.dismiss();
   }

   @Override
   public final void onPasswordSubmit(String currentPassword, String newPassword) {
      NewManagementTabletFragment.changePassword(this.fragment, currentPassword, newPassword);
      this.dismiss();
   }
}
