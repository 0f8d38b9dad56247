/*
 * Reacts to quantity changes of one item row inside an order card, using the OrderHolder it was
 * built with and the card position captured at bind.
 */
package com.norrevik.fabi.holder.o2o;

import com.norrevik.fabi.model.sale.SaleDetail2;

public class CartChangeHandler implements CartChangeListener {
    final int position;

    public CartChangeHandler(OrderHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    /**
     * Sự kiện thay đổi item trong giỏ hàng
     */
    public final void onItemChanged(SaleDetail2 item) {
        // A zero quantity removes the item from the order and tells the listener. The adapter is
        // refreshed either way.
        if (item.getQuantity() == 0) {
            OrderHolder.getOrder(holder).getItems().remove(item);
            OrderHolder.getListener(holder).onOrderUpdated(OrderHolder.getOrder(holder), position);
        }

        OrderHolder.getAdapter(holder).notifyDataSetChanged();
    }

    /**
     * ViewHolder to call back on events
     */
    final OrderHolder holder;
}
