/*
 * Sends a click to the top categories fragment, using the action code fixed at construction: 0
 * goes back, 1 opens the date range picker, and any other value reloads the report.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportTopCategoriesClickListener implements View.OnClickListener {
    public final int action;
    public final ReportTopCategoriesFragment fragment;

    public ReportTopCategoriesClickListener(ReportTopCategoriesFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Any code without its own case falls to default, so an unrecognised action reloads the
        // report.
        switch (action) {
            case 0:
                fragment.onBackClick(v);
                return;
            case 1:
                fragment.showDateRangePicker();
                return;
            default:
                fragment.loadReport();
                return;
        }
    }
}
