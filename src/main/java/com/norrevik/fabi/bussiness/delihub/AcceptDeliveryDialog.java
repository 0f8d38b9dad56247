/*
 * Lets the user accept a waiting delivery order through a pickup dialog. The header fills the
 * order code and the payable total into a string template. Confirming passes the chosen process
 * time to the presenter, then closes the dialog.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.OrderPickupDialog;
import com.norrevik.fabi.util.CurrencyFormat;

public class AcceptDeliveryDialog extends OrderPickupDialog {
  final OrderDetailPresenter controller;

  public AcceptDeliveryDialog(OrderDetailPresenter controller, Context context) {
    super(context);
    this.controller = controller;
  }

  @Override
  public String getHeaderText() {
    String s = controller.activity.getResources().getString(R.string.header_accept_delivery);
    // String.replace swaps every occurrence of each placeholder, so a template may repeat #code or
    // #price.
    return s.replace("#code", controller.order.getFoodbookCode())
        .replace("#price", CurrencyFormat.formatWithCurrency(controller.order.getPayableTotal()));
  }

  @Override
  public void onCancel() {
    dismiss();
  }

  @Override
  public void onConfirm(long timeProcess) {
    // The null second argument means no callback is supplied for this acceptance.
    controller.confirmWaitingOrder(timeProcess, null);
    dismiss();
  }
}
