/*
 * Maps a dashboard button to its handler by action code. Codes 0 to 5 reload payment methods,
 * items, sales summary, categories, sources and promotions, 6 goes back, and 7 opens the category
 * screen.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

public final class DashBoadsClickListener implements View.OnClickListener {

    public final int action;
    public final DashBoadsFragment fragment;

    public DashBoadsClickListener(DashBoadsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.loadPaymentMethods();
                break;
            case 1:
                fragment.loadItems();
                break;
            case 2:
                fragment.loadSalesSummary();
                break;
            case 3:
                fragment.loadCategories();
                break;
            case 4:
                fragment.loadSources();
                break;
            case 5:
                fragment.loadPromotions();
                break;
            case 6:
                DashBoadsFragment.onBackClicked(fragment, v);
                break;
            case 7:
                DashBoadsFragment.openCateScreen(fragment);
                break;
            // Codes 8 and above, and negative codes, all land here, so an unknown code opens the
            // date picker instead of being ignored.
            default:
                DashBoadsFragment.showDatePicker(fragment);
                break;
        }
    }
}
