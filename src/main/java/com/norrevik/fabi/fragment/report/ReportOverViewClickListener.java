/*
 * Routes a click on the report overview screen to one of the fragment's static actions, chosen by
 * the kind fixed at construction. Each view gets its own instance with its own kind, so one class
 * serves several buttons.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportOverViewClickListener implements View.OnClickListener {

    // Selects which view this listener is attached to
    public final int kind;

    public final ReportOverViewFragment fragment;

    public ReportOverViewClickListener(ReportOverViewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Only the back action is given the clicked view; the other actions take just the
                // fragment.
                ReportOverViewFragment.onBackClicked(fragment, view);
                break;
            case 1:
                ReportOverViewFragment.showDatePicker(fragment);
                break;
            case 2:
                ReportOverViewFragment.loadSummaryReport(fragment);
                break;
            case 3:
                ReportOverViewFragment.loadDetailReport(fragment);
                break;
            // Every kind above 3 opens the time range dialog.
            default:
                // Negative kinds also land here, since only 0 to 3 have their own case.
                ReportOverViewFragment.showTimeDialog(fragment);
                break;
        }
    }
}
