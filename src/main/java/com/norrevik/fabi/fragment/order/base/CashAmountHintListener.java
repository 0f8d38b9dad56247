package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.PosHelper;

/**
 * Stateless listener. Each click passes the input_cash_amount resource to PosHelper.toast.
 */
public final class CashAmountHintListener
    implements android.view.View.OnClickListener
{

    public CashAmountHintListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
        PosHelper.toast(R.string.input_cash_amount);
    }
}
