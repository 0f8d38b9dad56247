/*
 * PIN prompt that guards the table-switch action of a BaseOrderAllNew. A verified PIN opens table
 * switch and closes the prompt. A failed one leaves the prompt showing and does nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class TableSwitchPinDialog extends PinRequestDialog
{

    public TableSwitchPinDialog(BaseOrderAllNew orderfragmentallneww, Context context, String s, String s1)
    {
        super(context, s, s1);
        order = orderfragmentallneww;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            order.openTableSwitch();
            dismiss();
        }
    }

    final BaseOrderAllNew order;
}
