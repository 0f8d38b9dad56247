/*
 * Confirmation alert on an OrderMenuChoice for keeping the current order as a draft. On OK it
 * saves the pending sale and refreshes the screen. It then gives the live sale a new transaction
 * id based on the current time and reports the sale's delivery source through onDraftUpdated
 * before closing. Cancel only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class DraftOrderDialog extends AlertActionDialog
{

    public DraftOrderDialog(OrderMenuChoice orderfragment, Context context)
    {
        super(context);
        choice = orderfragment;
    }

    @Override
    public final String getHeaderText()
    {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText()
    {
        return App.getInstance().getStringRes(R.string.message_draf_order);
    }

    @Override
    public final void onCancel()
    {
        dismiss();
    }

    @Override
    public final void onOk()
    {
        choice.savePendingSale();
        choice.onRefresh();
        choice.saleSession.getSale().resetTranIdToNow();
        choice.onDraftUpdated(choice.saleSession.getSale().getSourceDeli());
        dismiss();
    }

    final OrderMenuChoice choice;
}
