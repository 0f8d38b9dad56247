/*
 * Alert dialog that shows the title and message given at construction; both its OK and cancel
 * actions only dismiss it.
 */
package com.norrevik.fabi.bussiness.payment;

import android.content.Context;

import com.norrevik.fabi.dialog.AlertActionDialog;

public class QrEditDialog extends AlertActionDialog {
   final String title;
   final String message;

   public QrEditDialog(Context context, String title, String message) {
      super(context);
      this.title = title;
      this.message = message;
   }

   @Override
   public final String getHeaderText() {
      return this.title;
   }

   @Override
   public final String getMessageText() {
      return this.message;
   }

   @Override
   public final void onOk() {
      this.dismiss();
   }

   @Override
   public final void onCancel() {
      this.dismiss();
   }
}
