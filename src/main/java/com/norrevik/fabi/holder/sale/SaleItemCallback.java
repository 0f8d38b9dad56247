/*
 * Receives the result of the edit dialog opened by SaleItemHolder.onEditClick. On confirm it
 * rebinds the holder to its current line and notifies the holder's listener; a dismissal changes
 * nothing.
 */
package com.norrevik.fabi.holder.sale;

import com.norrevik.fabi.fragment.order.orderaction.OrderSwitchMarker;

public class SaleItemCallback implements OrderSwitchMarker {
  final SaleItemHolder holder;

  public SaleItemCallback(SaleItemHolder holder) {
    this.holder = holder;
  }

  public final void onConfirmed() {
    holder.bind(SaleItemHolder.getItem(holder));
    if (SaleItemHolder.getListener(holder) != null)
      SaleItemHolder.getListener(holder).onChanged();
  }

  public final void onDismissed() {
    // Nothing to refresh when the edit is dismissed.
  }
}
