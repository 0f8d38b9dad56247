/*
 * Routes the three delivery choices of a DeliveryAlertDialog to the presenter: Ahamove or Grab
 * opens a location dialog, self delivery marks the order in process, and each choice then
 * dismisses.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.dialog.DeliveryAlertDialog;

public class DeliOrderActionDialog extends DeliveryAlertDialog {
   final OrderDetailPresenter presenter;

   public DeliOrderActionDialog(OrderDetailPresenter p, Context context) {
      super(context);
      this.presenter = p;
   }

   @Override
   public final void onAhaClicked() {
      OrderDetailPresenter.showAhamoveLocationDialog(this.presenter);
      this.dismiss();
   }

   @Override
   public final void onGrabClicked() {
      OrderDetailPresenter.showGrabLocationDialog(this.presenter);
      this.dismiss();
   }

   @Override
   public final void onSelfDeliveryClicked() {
      // Self delivery sets the status directly, passing an empty string, zero and two nulls as the
      // other arguments.
      this.presenter.updateOrderStatus("IN PROCESS", "", 0L, null, null);
      this.dismiss();
   }
}
