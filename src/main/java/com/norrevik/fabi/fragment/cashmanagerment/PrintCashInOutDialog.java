/*
 * Builds the reprint confirmation on the alert dialog base. Header and message come from app
 * string resources, and the OK path hands the transaction to SynService as a PRINT_CASH_IN_OUT
 * job.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.SynService;

import app.config2.PrintAction;

/**
 * Confirmation dialog shown before reprinting a cash transaction. OK marks the transaction and
 * queues a print job. Cancel only closes the dialog.
 */
public class PrintCashInOutDialog extends AlertActionDialog {

    /**
     * The transaction to reprint; onOk marks it and attaches it to the print job.
     */
    final com.norrevik.fabi.model.syberel.CashTransaction cashInOut;

    final CashManagermentFragment cashFragment;

    public PrintCashInOutDialog(CashManagermentFragment cashManagermentFragment, Context context, com.norrevik.fabi.model.syberel.CashTransaction warehouseReceipt) {
        super(context);
        this.cashFragment = cashManagermentFragment;
        cashInOut = warehouseReceipt;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.confirm_reprint_cash);
    }

    @Override
    public final void onOk() {
        // Marking comes first, so the transaction is already flagged when it is attached to the
        // print job below.
        cashInOut.markRePrinted();
        PrintAction printAction = new PrintAction("PRINT_CASH_IN_OUT");
        printAction.setCashInOut(cashInOut);
        CashManagermentFragment.getHostActivity(cashFragment);
        SynService.printJob(printAction);
        // The dialog closes only after the job has been passed to SynService.printJob.
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
