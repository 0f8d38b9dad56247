/*
 * Routes a click to one AutoBillDeferController action chosen by kind. Kind 0 toggles online
 * deferring, 1 toggles auto-bill printing and 2 shows the defer guide. Kinds 3 and 4 wrap a
 * DeferredSettingAction in runIfDeferEnabled, and any other kind opens the auto-cancel source
 * dialog.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
   public final int kind;
   public final AutoBillDeferController owner;

   public SettingClickListener(AutoBillDeferController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         AutoBillDeferController.toggleOnlineDefer(this.owner);
         break;
      case 1:
         AutoBillDeferController.toggleAutoBillPrint(this.owner);
         break;
      case 2:
         AutoBillDeferController.showDeferGuide(this.owner);
         break;
      // Kind 3 applies the auto-bill delay (action kind 1) only if deferring is enabled.
      case 3:
         AutoBillDeferController controller = this.owner;
         controller.runIfDeferEnabled(new DeferredSettingAction(controller, 1));
         break;
      // Same gate as kind 3, but it runs action kind 0, which opens the defer source dialog.
      case 4:
         AutoBillDeferController deferController = this.owner;
         deferController.runIfDeferEnabled(new DeferredSettingAction(deferController, 0));
         break;
      default:
         AutoBillDeferController.openAutoCancelSourceDialog(this.owner);
      }

   }
}
