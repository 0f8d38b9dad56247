/*
 * PIN prompt raised by SaleItemHolder.showOptionDialog. On a valid PIN it runs the action held in
 * actionType and closes; an invalid PIN leaves the prompt open and does nothing.
 */
package com.norrevik.fabi.holder.sale;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class SalePinDialog extends PinRequestDialog {
  final SaleItemHolder holder;
  final int actionType;

  public SalePinDialog(SaleItemHolder holder, Context context,
      String description, String tranId, int ac) {
    super(context, description, tranId);
    this.holder = holder;

    this.actionType = ac;
  }

  @Override
  public final void onPinVerified(boolean valid) {
    if (valid) {
      // 6: remove item discount, 1: remove item
      if (6 == actionType) {
        holder.submitEdit();
      } else if (1 == actionType) {
        holder.confirmRemove();
      }
      dismiss();
    }
  }
}
