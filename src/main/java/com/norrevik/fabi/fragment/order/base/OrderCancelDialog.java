/*
 * PIN prompt for an OrderMenuChoice. Once the PIN is verified it calls attachTable on the screen
 * and closes. An unverified PIN leaves the prompt open and changes nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class OrderCancelDialog extends PinRequestDialog
{

    public OrderCancelDialog(OrderMenuChoice orderfragment, Context context, String s, String s1)
    {
        super(context, s, s1);
        choice = orderfragment;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            choice.attachTable();
            dismiss();
        }
    }

    final OrderMenuChoice choice;
}
