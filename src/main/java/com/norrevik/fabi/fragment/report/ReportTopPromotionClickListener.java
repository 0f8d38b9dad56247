/*
 * Dispatches the top promotion report's buttons by an action code fixed at construction. BACK and
 * ON_DATE_CLICK call static fragment handlers, and any other code reloads the data.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportTopPromotionClickListener implements View.OnClickListener {

    public final int action;
    public final ReportTopPromotionFragment fragment;

    static final int BACK = 0;
    static final int ON_DATE_CLICK = 1;

    public ReportTopPromotionClickListener(ReportTopPromotionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case BACK:
                ReportTopPromotionFragment.onBackClicked(fragment, v);
                break;
            case ON_DATE_CLICK:
                ReportTopPromotionFragment.showDatePicker(fragment);
                break;
            // Codes other than 0 and 1, for example 2, call loadData instead of being ignored.
            default:
                fragment.loadData();
                break;
        }
    }
}
