/*
 * Confirmation dialog that shuts the app down. The header comes from the fragment's owner activity
 * and the message from the app string resources. Cancel only closes the dialog. OK stops the sync
 * service and then calls System.exit.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.SynService;

public class ExitConfirmDialog extends AlertActionDialog {
   final NewManagementTabletFragment fragment;

   public ExitConfirmDialog(NewManagementTabletFragment fragment, Context context) {
      super(context);
      this.fragment = fragment;
   }

   @Override
   public final String getHeaderText() {
      return NewManagementTabletFragment.ownerActivity(this.fragment).getString(R.string.thongbao);
   }

   @Override
   public final String getMessageText() {
      return App.getInstance().getStringRes(R.string.mess_exit);
   }

   @Override
   public final void onCancel() {
      this.dismiss();
   }

   @Override
   public final void onOk() {
      // The sync service has to be stopped before System.exit, because that call ends the process.
      SynService.stopSyncService(NewManagementTabletFragment.baseActivityOf(this.fragment));
      System.exit(1);
      this.dismiss();
   }
}
