/*
 * Dispatches the item class report's buttons by an action code fixed at construction: BACK
 * returns, ON_DATE_CLICK opens the date range picker, and any other code reloads the report.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportTopItemClassClickListener implements View.OnClickListener {

    public final int action;
    public final ReportTopItemClassFragment fragment;

    static final int BACK = 0;
    static final int ON_DATE_CLICK = 1;

    public ReportTopItemClassClickListener(ReportTopItemClassFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case BACK:
                fragment.onBackClick(v);
                break;
            case ON_DATE_CLICK:
                fragment.showDateRangePicker();
                break;
            // A code without a constant, for example 2, reloads instead of being ignored.
            default:
                fragment.loadReport();
                break;
        }
    }
}
