package com.norrevik.fabi.fragment.setting;

/**
 * Applies a stored checked state. Kind 0 targets auto-bill printing, and any other kind targets online
 * deferring.
 */
public final class DeferredSettingRunnable implements Runnable {
   public final int kind;
   public final AutoBillDeferController owner;
   public final boolean flag;

   public DeferredSettingRunnable(AutoBillDeferController owner, boolean flag, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.flag = flag;
   }

   /**
    * The flag is passed on unchanged as the new checked value.
    */
   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         AutoBillDeferController.applyAutoBillPrintChecked(this.owner, this.flag);
         break;
      default:
         AutoBillDeferController.applyOnlineDeferChecked(this.owner, this.flag);
      }

   }
}
