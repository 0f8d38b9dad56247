/*
 * Table-action callback that resets the order input of an OrderMenuChoice. It clears the search
 * text, updates the sale's last order, confirms the order and finally signals that the order was
 * updated.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.fragment.order.orderaction.TableActionListener;

public class OrderActionCallback
    implements TableActionListener
{

    public OrderActionCallback(OrderMenuChoice orderfragment)
    {
        choice = orderfragment;
    }

    public final void resetOrder()
    {
        choice.searchInput.setText("");
        choice.saleSession.getSale().updateLastOrder();
        choice.confirmOrder();
        choice.onOrderUpdated();
    }

    final OrderMenuChoice choice;
}
