/*
 * Asks for a quantity and, if it is positive, appends a copy of a cart line to the holder's order.
 * The copy gets a fresh id, zero done and printed counts and the entered quantity, and its topping
 * quantities are recalculated after that. The order is then recalculated, the holder's listener is
 * notified and the dialog closes. Zero or a negative value only shows a toast and leaves the
 * dialog open.
 */
package com.norrevik.fabi.holder.sale;

import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.QuantityInputDialog;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;

public class CopyQuantityDialog extends QuantityInputDialog {
  final SaleItemHolder holder;
  final SaleDetail2 sourceLine;

  public CopyQuantityDialog(SaleItemHolder holder, Context context, SaleDetail2 saleLine, SaleDetail2 source) {
    super(context, saleLine);
    this.holder = holder;
    this.sourceLine = source;
  }

  @Override
  public final void onQuantityConfirmed(double quantity) {
    if (quantity > 0) {
      SaleDetail2 copy = ConverUtil.copyDetailWithToppings(sourceLine);
      copy.generateId();
      copy.setQuantityDone(0);
      copy.setPrinted(0);
      copy.setQuantity(quantity);
      copy.recalcToppingsQty();
      SaleItemHolder.getCartManager(holder).getOrder().getSaleDetails().add(copy);
      SaleItemHolder.getCartManager(holder).getOrder().recalculateAll();
      if (SaleItemHolder.getListener(holder) != null) SaleItemHolder.getListener(holder).onChanged();
      dismiss();
    } else {
      PosHelper.toast(R.string.valid_quantity_copy_item);
    }
  }

  @Override
  public final void onCloseClicked() {
    dismiss();
  }
}
