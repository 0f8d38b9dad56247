/*
 * Callback that sale-line holders and their dialogs call after changing the cart.
 */
package com.norrevik.fabi.holder.sale;

public interface SaleHolderListener {
  void onChanged();
}
