package com.norrevik.fabi.fragment.setting;

/**
 * Runs a defer action by kind. Kind 0 opens the defer source dialog, and any other kind applies
 * the auto-bill delay.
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
         AutoBillDeferController.applyAutoBillDelay(this.owner);
      }

   }
}
