package com.norrevik.fabi.fragment.report;

import android.view.View;

/**
 * One instance per entry on the report menu. The action given at construction picks which screen
 * opens.
 */
public final class ReportClickListener implements View.OnClickListener {

    public final int action;
    public final ReportFragment fragment;

    public ReportClickListener(ReportFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 9 map to the screens below. Code 10 and any other value open the top item
        // class screen. Only goBack does not receive the clicked view.
        switch (action) {
            case 0:
                ReportFragment.goBack(fragment);
                break;
            case 1:
                ReportFragment.openBillDeleteEdit(fragment, v);
                break;
            case 2:
                ReportFragment.openPaymentMethod(fragment, v);
                break;
            case 3:
                ReportFragment.openSaleSummary(fragment, v);
                break;
            case 4:
                ReportFragment.openTopItem(fragment, v);
                break;
            case 5:
                ReportFragment.openSaleByDate(fragment, v);
                break;
            case 6:
                ReportFragment.openTopSource(fragment, v);
                break;
            case 7:
                ReportFragment.openTopPromotion(fragment, v);
                break;
            case 8:
                ReportFragment.openTopCategories(fragment, v);
                break;
            case 9:
                ReportFragment.openOverView(fragment, v);
                break;
            default:
                ReportFragment.openTopItemClass(fragment, v);
                break;
        }
    }
}
