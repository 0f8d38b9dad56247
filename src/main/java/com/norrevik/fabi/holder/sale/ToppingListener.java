/*
 * Receives topping row taps, whether on the row itself or on its delete control.
 */
package com.norrevik.fabi.holder.sale;

import com.norrevik.fabi.model.sale.SaleTopping;

public interface ToppingListener {
  void onItemClick(SaleTopping topping);

  void onDeleteClick(SaleTopping topping);
}
