/*
 * Alert that asks before resetting the current sale of an OrderMenuChoice. It returns null for its
 * header and takes its message from the remove_voucher_not_cache string of the screen's activity.
 * OK resets the sale session through SalePosUtil.resetSale, tells the screen the order changed,
 * then closes. Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.SalePosUtil;

public class RemoveVoucherCacheDialog extends AlertActionDialog
{

    public RemoveVoucherCacheDialog(OrderMenuChoice orderfragment, Context context)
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
        return choice.activity.getString(R.string.remove_voucher_not_cache);
    }

    @Override
    public final void onCancel()
    {
        dismiss();
    }

    @Override
    public final void onOk()
    {
        SalePosUtil.resetSale(choice.saleSession);
        choice.onOrderUpdated();
        dismiss();
    }

    final OrderMenuChoice choice;
}
