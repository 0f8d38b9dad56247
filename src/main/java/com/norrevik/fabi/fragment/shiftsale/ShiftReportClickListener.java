/*
 * A click handler bound to one shift report, with the type choosing the button's role. Type 0
 * opens the cash dialog for cash-in payment methods, type 1 opens it for cash-out methods, and any
 * other value reprints the shift through ShiftReportFragment.reprintShift.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

import app.report2.ShiftReport;

public final class ShiftReportClickListener implements View.OnClickListener {
    public final int type;
    public final ShiftReportFragment reportFragment;
    public final ShiftReport reportData;

    public ShiftReportClickListener(ShiftReportFragment fragment, ShiftReport shiftReport, int type) {
        this.type = type;
        reportFragment = fragment;
        reportData = shiftReport;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                // An empty list does nothing. The report and its lists must be non-null, or this
                // line throws.
                if (reportData.getPaymentsMethodCashIn().size() > 0) {
                    reportFragment.showCashDialog("IN", reportData.getPaymentsMethodCashIn());
                }
                break;
            }
            case 1: {
                if (reportData.getPaymentsMethodCashOut().size() > 0) {
                    // The cash-out list is shown with the mode string "CASH_IN_OUT".
                    reportFragment.showCashDialog("CASH_IN_OUT", reportData.getPaymentsMethodCashOut());
                }
                break;
            }
            default: {
                ShiftReportFragment.reprintShift(reportFragment, reportData);
                break;
            }
        }
    }
}
