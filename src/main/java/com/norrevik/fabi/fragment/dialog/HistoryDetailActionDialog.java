/*
 * Asks for confirmation before a history bill action on a bill that carries loyalty data. The
 * title and message come from string resources, and OK runs the action chosen by the type given at
 * construction, then closes. Cancel only closes. The same type dispatch is also used by the PIN
 * confirmation dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.sale.Sale;

public class HistoryDetailActionDialog extends AlertActionDialog
{
    final DialogHistoryDetailWithLoadSaleFragment fragment;
    final int type;

    public HistoryDetailActionDialog(DialogHistoryDetailWithLoadSaleFragment fragment, Context context, int type)
    {
        super(context);
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final String getHeaderText()
    {
        // Text is read from app resources on each call, not stored in the dialog.
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText()
    {
        return App.getInstance().getStringRes(R.string.order_check_loyalty);
    }

    @Override
    public final void onCancel()
    {
        this.dismiss();
    }

    @Override
    public final void onOk()
    {
        // Types other than the five listed run nothing and just close the dialog.
        if(Sale.STATE_EDITED == this.type)
        {
            fragment.refundBill();
        }
        else if(Sale.STATE_PRINTED == this.type)
        {
            // The note dialog opens on top; this dialog still closes right after, below.
            HistoryDetailNoteDialog noteDialog = new HistoryDetailNoteDialog(fragment, fragment.activity);
            noteDialog.show();
        }
        else if(Sale.STATE_PAID == this.type)
        {
            fragment.printBill();
        }
        else if(Sale.STATE_CLOSED == this.type)
        {
            fragment.showEditPayment();
        }
        else if(6 == this.type)
        {
            fragment.showSplitBill();
        }
        // Dismiss runs after whatever action was started, including when the note dialog has just
        // been shown.
        this.dismiss();
    }
}
