/*
 * Declares a callback for selecting one sale line, held by ItemGroupHolder.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.SaleDetail2;

public interface ItemSelectListener {
    void onItemSelected(SaleDetail2 item);
}
