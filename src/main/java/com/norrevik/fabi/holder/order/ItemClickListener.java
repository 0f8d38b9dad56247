/*
 * Declares the single-method callback that TableOrderHolder stores and returns from getListener.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.SaleDetail2;

public interface ItemClickListener {
    void onItemClick(SaleDetail2 item);
}
