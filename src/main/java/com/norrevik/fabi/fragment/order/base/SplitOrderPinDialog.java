/*
 * PIN prompt that guards the split-order action of a BaseOrderAllNew. A verified PIN opens split
 * order and closes the prompt. A failed one leaves the prompt showing and does nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class SplitOrderPinDialog extends PinRequestDialog
{

    public SplitOrderPinDialog(BaseOrderAllNew orderfragmentallneww, Context context, String s, String s1)
    {
        super(context, s, s1);
        order = orderfragmentallneww;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            order.openSplitOrder();
            dismiss();
        }
    }

    final BaseOrderAllNew order;
}
