package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.R;

/**
 * Stateless listener. Each click passes the input_cash_amount resource to a0_2.p.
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
        com.google.protobuf.a0_2.p(R.string.input_cash_amount);
    }
}
