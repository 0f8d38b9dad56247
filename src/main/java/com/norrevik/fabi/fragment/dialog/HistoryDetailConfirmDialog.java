/*
 * Guards history bill actions behind a PIN. On a correct PIN this dialog closes, then either asks
 * for extra confirmation through HistoryDetailActionDialog when the bill has loyalty data, or runs
 * the action at once. The type passed in picks refund, add note, print, edit payment or split
 * bill. A wrong PIN leaves the dialog open and runs nothing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;
import com.norrevik.fabi.model.sale.Sale;

public class HistoryDetailConfirmDialog extends PinRequestDialog
{
    final DialogHistoryDetailWithLoadSaleFragment fragment;
    final int saleType;

    public HistoryDetailConfirmDialog(DialogHistoryDetailWithLoadSaleFragment fragment, Context context, String title, String message, int saleType)
    {
        super(context, title, message);
        this.fragment = fragment;
        this.saleType = saleType;
    }

    @Override
    public final void onPinVerified(boolean isSuccess)
    {
        if(isSuccess)
        {
            // Dismissing first means the PIN dialog is gone before any follow-up dialog opens.
            this.dismiss();
            // A bill with loyalty data needs an extra confirmation first
            if(DialogHistoryDetailWithLoadSaleFragment.getBill(fragment).getExtraSale() != null)
            {
                Context context = fragment.activity;
                DialogHistoryDetailWithLoadSaleFragment fragment = this.fragment;
                int type = this.saleType;

                // The same saleType goes on, so after confirmation the action dialog runs the same
                // branch as below.
                HistoryDetailActionDialog actionDialog = new HistoryDetailActionDialog(fragment, context, type);
                actionDialog.show();
                return;
            }
            // Types outside these five run nothing once the PIN is accepted.
            if(Sale.STATE_EDITED == this.saleType)
            {
                fragment.refundBill();
            }
            else if(Sale.STATE_PRINTED == this.saleType)
            {
                HistoryDetailNoteDialog noteDialog = new HistoryDetailNoteDialog(fragment, fragment.activity);
                noteDialog.show();
            }
            else if(Sale.STATE_PAID == this.saleType)
            {
                fragment.printBill();
            }
            else if(Sale.STATE_CLOSED == this.saleType)
            {
                fragment.showEditPayment();
            }
            else if(6 == this.saleType)
            {
                fragment.showSplitBill();
            }
        }
    }
}
