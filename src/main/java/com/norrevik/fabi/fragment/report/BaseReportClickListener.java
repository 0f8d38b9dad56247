/*
 * Routes a view click to one of two fragments' back handlers, chosen by the action code fixed at
 * construction. Action 0 treats the held fragment as the bill edit/delete detail screen, and every
 * other code treats it as the sale-by-source screen.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class BaseReportClickListener implements View.OnClickListener {

    public final int action;
    public final BaseReportFragment fragment;

    public BaseReportClickListener(BaseReportFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The cast must match the fragment that was passed in. A mismatched action and fragment
        // pair throws ClassCastException only when the click happens, not at construction.
        switch (action) {
            case 0:
                DetailBillEditDeleteFragment.onBackClick(
                        (DetailBillEditDeleteFragment) fragment, v);
                break;
            default:
                SaleBySourceFragment.onBackClicked(
                        (SaleBySourceFragment) fragment, v);
                break;
        }
    }

}
