package com.norrevik.fabi.fragment.setting;

/**
 * Opens a source dialog by kind. Kind 0 opens the defer dialog, and any other kind opens the
 * online-defer dialog.
 */
public final class DeferredSettingAction implements Runnable {
   public final int kind;
   public final AutoBillDeferController owner;

   public DeferredSettingAction(AutoBillDeferController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         AutoBillDeferController.openDeferSourceDialog(this.owner);
         break;
      default:
         AutoBillDeferController.openOnlineDeferSourceDialog(this.owner);
      }

   }
}
