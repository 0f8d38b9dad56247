/*
 * Confirmation alert for a ToppingNewFragment with a fixed scale_confirm_title header. The
 * constructor's third argument becomes the message and the fourth is the value to apply. On OK
 * that value is written into the fragment's quantity input and the cursor is moved to its end.
 * Cancel leaves the input untouched.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class ToppingConfirmDialog2 extends AlertActionDialog
{

    public ToppingConfirmDialog2(ToppingNewFragment toppingnewfragment, Context context, String s, String s1)
    {
        super(context);
        fragment = toppingnewfragment;
        title = s;
        text = s1;
    }

    @Override
    public final String getHeaderText()
    {
        return App.getInstance().getStringRes(R.string.scale_confirm_title);
    }

    @Override
    public final String getMessageText()
    {
        return title;
    }

    @Override
    public final void onCancel()
    {
        dismiss();
    }

    @Override
    public final void onOk()
    {
        ToppingNewFragment.getQuantityInput(fragment).setText(text);
        ToppingNewFragment.getQuantityInput(fragment).setSelection(ToppingNewFragment.getQuantityInput(fragment).getText().length());
        dismiss();
    }

    final ToppingNewFragment fragment;
    final String text;
    final String title;
}
