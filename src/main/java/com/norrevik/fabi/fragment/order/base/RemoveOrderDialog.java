/*
 * PIN prompt on an OrderMenuChoice. After a verified PIN it opens the screen's draft dialog and
 * then closes itself. A failed PIN leaves it open with nothing changed.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class RemoveOrderDialog extends PinRequestDialog
{

    public RemoveOrderDialog(OrderMenuChoice orderfragment, Context context, String s, String s1)
    {
        super(context, s, s1);
        choice = orderfragment;
    }

    @Override
    public final void onPinVerified(boolean flag)
    {
        if(flag)
        {
            choice.showDraftDialog();
            dismiss();
        }
    }

    final OrderMenuChoice choice;
}
