/*
 * Collects a cancellation reason for a delivery order and applies it. The header shows the order
 * code and the computed item total. Submitting a reason sets the order to CANCELLED through the
 * presenter, records the online cancel with the same reason, then closes the dialog.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.CancelOrderFoodbookDialog;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class CancelDeliveryDialog extends CancelOrderFoodbookDialog {
  final OrderDetailPresenter controller;

  public CancelDeliveryDialog(OrderDetailPresenter controller, Context context) {
    super(context);
    this.controller = controller;
  }

  @Override
  public String getHeaderText() {
    String str = controller.activity.getResources().getString(R.string.header_cancel_delivery);
    return str.replace("#code", controller.order.getFoodbookCode())
        .replace("#price", CurrencyFormat.formatWithCurrency(
            controller.order.getAmountTotalItemComputed()));
  }

  @Override
  public void submitReason(String reason,String note) {
    // Only the reason is passed on here; the note parameter is not used in this method.
    controller.updateOrderStatus("CANCELLED", reason, 0L, null, null);
    DeliveryUtils.recordOnlineCancel(controller.order, reason);
    dismiss();
  }

  @Override
  public void onCancelRequested() {
    dismiss();
  }

  @Override
  public OrderDetail getFoodbook() {
    // Gives the parent dialog the presenter's current order to work with.
    return controller.order;
  }
}
