/*
 * Shift-action callback for the PDA payment dialog. Payment data opens the dialog's sale list. A
 * check-sheet request wraps the summary in a PRINT_CHECK_SHEET PrintAction and hands it to
 * SynService.printJob.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.holder.shift.ShiftActionListener;
import com.norrevik.fabi.service.SynService;

import app.config2.PrintAction;
import app.report2.CashierSummary;

public class PaymentPdaCallback implements ShiftActionListener {

    final DialogDevicePaymentPDAFragment dialog;

    public PaymentPdaCallback(DialogDevicePaymentPDAFragment dialog) {
        this.dialog = dialog;
    }

    public final void onPaymentData(CashierSummary summary) {
        DialogDevicePaymentPDAFragment.openSaleList(this.dialog, summary);
    }

    public final void printCheckSheet(CashierSummary summary) {
        PrintAction newTask = new PrintAction("PRINT_CHECK_SHEET");
        newTask.setCheckSheet(summary);
        SynService.printJob(newTask);
    }
}
