/*
 * PIN prompt that, once the PIN is verified, merges the Sale given at construction into the
 * listener's base order through BaseOrderAllNew.mergeOrderInto and then closes. Without
 * verification nothing is merged and the prompt stays open.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class OrderPaymentDialog extends PinRequestDialog
{

    public OrderPaymentDialog(BaseOrderActionListener baseorderactionlistener, Context context, String s, String s1, DiningTable diningtable, Sale sale)
    {
        super(context, s, s1);
        fragment = baseorderactionlistener;
        table = diningtable;
        saleOrder = sale;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            // The merge target is fragment.baseOrder, the order held by the listener, not the
            // listener itself.
            BaseOrderAllNew.mergeOrderInto(fragment.baseOrder, saleOrder);
            dismiss();
        }
    }

    final BaseOrderActionListener fragment;
    final Sale saleOrder;
    final DiningTable table;
}
