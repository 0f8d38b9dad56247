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
        // One listener class serves several views, and action selects the handler. 0 reloads the
        // sales chart, 3 the day-of-week chart and any other value the hour-of-day chart.
        switch (action) {
            case 0:
                fragment.loadSummary();
                return;
            case 1:
                ReportSaleSumarryFragment.onBackClicked(fragment, v);
                return;
            case 2:
                ReportSaleSumarryFragment.showDatePicker(fragment);
                return;
            case 3:
                fragment.loadDayOfWeekData();
                return;
            default:
                fragment.loadHourOfDayData();
                return;
        }
    }
}
