/*
 * Reason prompt that confirmRemove shows for original-order lines when delete notes are enabled.
 * On confirm it stores the text as the change tracker's note for the line's id, then removes the
 * line, saves the cart and notifies the listener; cancel only closes the prompt.
 */
package com.norrevik.fabi.holder.sale;

import android.content.Context;

import com.norrevik.fabi.dialog.ReasonDialog;

public class SaleReasonDialog extends ReasonDialog {
  final SaleItemHolder holder;

  public SaleReasonDialog(SaleItemHolder holder, Context context) {
    super(context);
    this.holder = holder;
  }

  @Override
  public final void onCancelClick() {
    dismiss();
  }

  @Override
  public final void onConfirm(String text) {
    SaleItemHolder.getChangeTracker(holder).setItemNote(SaleItemHolder.getItem(holder).getIdSaleDetailOrEmpty(), text);
    SaleItemHolder.getCartManager(holder).removeItem(SaleItemHolder.getItem(holder));
    SaleItemHolder.getCartManager(holder).saveChanges();
    if (SaleItemHolder.getListener(holder) != null) SaleItemHolder.getListener(holder).onChanged();
    dismiss();
  }
}
