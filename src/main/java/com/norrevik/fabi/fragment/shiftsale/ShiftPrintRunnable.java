package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.bussiness.payment.PaymentTotals;
import com.norrevik.fabi.service.SynService;

import app.config2.PrintAction;
import app.report2.ShiftReport;

/**
 * Hands a finished shift report or payment summary to its screen: 0 prints the report of a shift
 * just closed from the order history and closes that screen, 1 asks how to close the shift, 2 shows
 * the unbilled QR summary, 3 shows an offline report.
 */
public final class ShiftPrintRunnable implements Runnable {
    public final Object owner;
    public final Object data;
    public final int kind;

    public ShiftPrintRunnable(Object owner, Object data, int kind) {
        this.owner = owner;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                HistoryOrderFragment fragment = ((HistoryOrderCloseDialog) owner).orderFragment;
                PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
                action.setShift((ShiftReport) data);
                SynService.startPrintJob(fragment.activity, action);
                fragment.dismissProgress();
                HistoryOrderFragment.finishActivity(fragment);
                break;
            }
            case 1:
                HistoryOrderFragment.showCloseShiftReportDialog((HistoryOrderFragment) owner, (ShiftReport) data);
                break;
            case 2:
                ShiftNewFragment.showQrWarning((ShiftNewFragment) owner, (PaymentTotals) data);
                break;
            default:
                ShiftReportOfflineFragment.bindReport((ShiftReportOfflineFragment) owner, (ShiftReport) data);
                break;
        }
    }
}
