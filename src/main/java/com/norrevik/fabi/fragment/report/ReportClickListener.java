/*
 * Routes each report menu entry to the fragment method that opens its screen, using an action code
 * fixed when the listener is built. Code 0 goes back without using the view. Codes 1 to 9 open, in
 * order, bill edit/delete, payment method, sale summary, top item, sale by date, top source, top
 * promotion, top categories and overview, each receiving the clicked view.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class ReportClickListener implements View.OnClickListener {

    public final int action;
    public final ReportFragment fragment;

    public ReportClickListener(ReportFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.goBack();
                break;
            case 1:
                fragment.openBillDeleteEdit(v);
                break;
            case 2:
                fragment.openPaymentMethod(v);
                break;
            case 3:
                fragment.openSaleSummary(v);
                break;
            case 4:
                fragment.openTopItem(v);
                break;
            case 5:
                fragment.openSaleByDate(v);
                break;
            case 6:
                fragment.openTopSource(v);
                break;
            case 7:
                fragment.openTopPromotion(v);
                break;
            case 8:
                fragment.openTopCategories(v);
                break;
            case 9:
                fragment.openOverView(v);
                break;
            // Any code outside 0 to 9, for example 10 or -1, opens the top item class screen.
            default:
                fragment.openTopItemClass(v);
                break;
        }
    }
}
