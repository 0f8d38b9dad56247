/*
 * Callback that receives the Sale chosen from an order list row.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.Sale;

public interface OrderSelectListener {
    void onItemSelected(Sale order);
}
