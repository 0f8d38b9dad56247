package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportSaleSummaryClickListener implements View.OnClickListener {
    public final int action;
    public final ReportSaleSumarryFragment fragment;

    public ReportSaleSummaryClickListener(ReportSaleSumarryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // One listener class serves several views, and action selects the handler. Any value other
        // than 0 to 3 reloads the report, so a new action needs its own case above default.
        switch (action) {
            case 0:
                fragment.onSummaryClick();
                return;
            case 1:
                ReportSaleSumarryFragment.onBackClicked(fragment, v);
                return;
            case 2:
                ReportSaleSumarryFragment.showDatePicker(fragment);
                return;
            case 3:
                fragment.onDetailClick();
                return;
            default:
                fragment.reloadReport();
                return;
        }
    }
}
