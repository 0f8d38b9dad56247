/*
 * VatDescriptionDialog for a given Sale, opened from an OrderMenuChoice. All display and behaviour
 * come from the parent; this class only stores the screen reference.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.VatDescriptionDialog;
import com.norrevik.fabi.model.sale.Sale;

public class OrderItemDialog extends VatDescriptionDialog
{

    public OrderItemDialog(OrderMenuChoice orderfragment, Context context, Sale sale)
    {
        super(context, sale);
        choice = orderfragment;
    }

    final OrderMenuChoice choice;
}
