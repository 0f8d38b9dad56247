/*
 * PIN prompt that guards the merge-order action of a BaseOrderAllNew. Only a verified PIN opens
 * merge order and closes the prompt. A failed check leaves the prompt showing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class MergeOrderPinDialog extends PinRequestDialog
{

    public MergeOrderPinDialog(BaseOrderAllNew orderfragmentallneww, Context context, String s, String s1)
    {
        super(context, s, s1);
        order = orderfragmentallneww;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            order.openMergeOrder();
            dismiss();
        }
    }

    final BaseOrderAllNew order;
}
