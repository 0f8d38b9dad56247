/*
 * Dispatches the bill edit/delete report's buttons by an action code fixed at construction: back,
 * date range, or the shift menu. The named constants cover codes 0 and 1. The shift menu has no
 * constant and is reached by any other value, for example 2.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportBillDeleteEditClickListener implements View.OnClickListener {

    public final int action;
    public final ReportBillDeleteEditFragment fragment;

    /**
     * The constructor's action is compared against these values, so callers must pass them for the
     * back and date buttons.
     */
    static final int BACK = 0;
    static final int ON_DATE_CLICK = 1;

    public ReportBillDeleteEditClickListener(ReportBillDeleteEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case BACK:
                ReportBillDeleteEditFragment.onBackClick(fragment, v);
                break;
            // ON_DATE_CLICK opens the date range menu. Any action other than BACK (0) or 1 opens the
            // shift menu.
            case ON_DATE_CLICK:
                ReportBillDeleteEditFragment.showDatePicker(fragment);
                break;
            default:
                ReportBillDeleteEditFragment.showShiftMenu(fragment);
                break;
        }
    }
}
