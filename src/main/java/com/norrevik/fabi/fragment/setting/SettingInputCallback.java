/*
 * Passes a dialog's string result to the controller unchanged. Kind 0 applies it as the defer
 * source and any other kind as the auto-cancel source.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.dialog.fragment.StringResultCallback;

public final class SettingInputCallback implements StringResultCallback {
   public final int kind;
   public final AutoBillDeferController owner;

   public SettingInputCallback(AutoBillDeferController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onResult(String value) {
      switch(this.kind) {
      case 0:
         AutoBillDeferController.applyDeferSource(this.owner, value);
         break;
      default:
         AutoBillDeferController.applyAutoCancelSource(this.owner, value);
      }

   }
}
