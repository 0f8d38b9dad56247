/*
 * Alert for an OrderMenuChoice that returns null for its header and is worded by the
 * remove_voucher string. OK asks SalePosUtil.updateSaleFromOrder to apply the screen's orderChange
 * to the sale session. The screen is notified only when that call returns true, and the alert
 * closes either way. Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.SalePosUtil;

public class RemoveVoucherDialog extends AlertActionDialog
{

    public RemoveVoucherDialog(OrderMenuChoice orderfragment, Context context)
    {
        super(context);
        choice = orderfragment;
    }

    @Override
    public final String getHeaderText()
    {
        return null;
    }

    @Override
    public final String getMessageText()
    {
        return choice.activity.getString(R.string.remove_voucher);
    }

    @Override
    public final void onCancel()
    {
        dismiss();
    }

    @Override
    public final void onOk()
    {
        if(SalePosUtil.updateSaleFromOrder(choice.saleSession, choice.orderChange))
            choice.onOrderUpdated();
        dismiss();
    }

    final OrderMenuChoice choice;
}
