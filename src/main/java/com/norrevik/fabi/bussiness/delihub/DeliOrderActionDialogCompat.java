/*
 * Routes the three choices of a DeliverySuggestionDialog exactly as DeliOrderActionDialog does,
 * through this base class's differently named callbacks: each opens the matching presenter
 * location dialog or marks the order in process, then dismisses.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.dialog.DeliverySuggestionDialog;

public class DeliOrderActionDialogCompat extends DeliverySuggestionDialog {
   /**
    * Every click handler below calls into this presenter.
    */
   final OrderDetailPresenter presenter;

   public DeliOrderActionDialogCompat(OrderDetailPresenter p, Context context) {
      super(context);
      this.presenter = p;
   }

   @Override
   public final void onAhaClick() {
      OrderDetailPresenter.showAhamoveLocationDialog(this.presenter);
      this.dismiss();
   }

   @Override
   public final void onGrabClick() {
      OrderDetailPresenter.showGrabLocationDialog(this.presenter);
      this.dismiss();
   }

   @Override
   public final void onSelfDeliveryClick() {
      this.presenter.updateOrderStatus("IN PROCESS", "", 0L, null, null);
      this.dismiss();
   }
}
