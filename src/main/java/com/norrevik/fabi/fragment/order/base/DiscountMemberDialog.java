/*
 * Alert that asks whether to apply a member discount for the customer selected in a
 * DialogCheckInFragment. OK casts the fragment's check-in listener to SaleDetailCallback and
 * passes it that customer along with the member list given at construction. Both buttons then
 * dismiss this alert and the fragment itself, so the check-in flow ends whichever button is
 * pressed.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.SaleDetailCallback;
import com.norrevik.fabi.dialog.AlertActionDialog;

import java.util.ArrayList;

public class DiscountMemberDialog extends AlertActionDialog
{

    public DiscountMemberDialog(DialogCheckInFragment dialogcheckinfragment, Context context, ArrayList arraylist)
    {
        super(context);
        fragment = dialogcheckinfragment;
        members = arraylist;
    }

    @Override
    public final String getHeaderText()
    {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText()
    {
        return App.getInstance().getStringRes(R.string.mess_discount_member);
    }

    @Override
    public final void onCancel()
    {
        dismiss();
        fragment.dismiss();
    }

    @Override
    public final void onOk()
    {
        ((SaleDetailCallback) DialogCheckInFragment.getCheckInListener(fragment)).onCustomerSelected(DialogCheckInFragment.getSelectedCustomer(fragment), members);
        dismiss();
        fragment.dismiss();
    }

    final DialogCheckInFragment fragment;
    /**
     * A raw ArrayList that is handed unchanged to onCustomerSelected. Its element type is not
     * checked here.
     */
    final ArrayList members;
}
