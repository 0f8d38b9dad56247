/*
 * Callback that passes sale-line selection on to an OrderMenuChoice. It implements several
 * listener interfaces but declares only onSaleSelected. That method forwards the chosen
 * SaleDetail2, together with the view captured at construction, to
 * OrderMenuChoice.onSaleLineChosen.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.fragment.dialog.DialogActionListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

public final class OrderMenuSaleCallback
    implements DialogActionListener, BaseOrderMarkerD, SaleSelectedListener, BaseOrderMarkerB
{
    public OrderMenuSaleCallback(OrderMenuChoice orderfragment, View view1)
    {
        choice = orderfragment;
        view = view1;
    }

    @Override
    public void onSaleSelected(SaleDetail2 saledetail2)
    {
        OrderMenuChoice.onSaleLineChosen(choice, view, saledetail2);
    }

    public final OrderMenuChoice choice;
    public final View view;
}
