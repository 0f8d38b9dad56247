/*
 * A click handler for the offline shift report, bound to one ShiftReport. Type 0 opens
 * showCashMethodDialog for cash-in payment methods, type 1 opens it for cash-out methods, and any
 * other value calls ShiftReportOfflineFragment.printReport with the report.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

import app.report2.ShiftReport;

public final class ShiftReportOfflineClickListener2 implements View.OnClickListener {
    public final int type;
    public final ShiftReportOfflineFragment fragment;
    public final ShiftReport reportData;

    public ShiftReportOfflineClickListener2(ShiftReportOfflineFragment fragment, ShiftReport shiftReport, int type) {
        this.type = type;
        this.fragment = fragment;
        reportData = shiftReport;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                // An empty list does nothing. The report and its lists must be non-null, or this
                // line throws.
                if (reportData.getPaymentsMethodCashIn().size() > 0) {
                    fragment.showCashMethodDialog("IN", reportData.getPaymentsMethodCashIn());
                }
                break;
            }
            case 1: {
                if (reportData.getPaymentsMethodCashOut().size() > 0) {
                    // The cash-out list is shown with the mode string "CASH_IN_OUT".
                    fragment.showCashMethodDialog("CASH_IN_OUT", reportData.getPaymentsMethodCashOut());
                }
                break;
            }
            default: {
                ShiftReportOfflineFragment.printReport(fragment, reportData);
                break;
            }
        }
    }
}
