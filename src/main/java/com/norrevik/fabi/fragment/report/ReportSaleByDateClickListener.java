/*
 * Dispatches clicks on the sale-by-date report screen by kind. Kind 0 goes back, 1 opens the date
 * range picker, and every other kind, negatives included, opens the filter dialog.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportSaleByDateClickListener implements View.OnClickListener {

    // Selects which view this listener is attached to
    public final int kind;

    public final ReportSaleByDateFragment fragment;

    public ReportSaleByDateClickListener(ReportSaleByDateFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Unlike the overview listener, this back action does not receive the clicked
                // view.
                ReportSaleByDateFragment.goBack(fragment);
                break;
            case 1:
                ReportSaleByDateFragment.showDateRangePicker(fragment);
                break;
            default:
                ReportSaleByDateFragment.showFilterDialog(fragment);
                break;
        }
    }
}
