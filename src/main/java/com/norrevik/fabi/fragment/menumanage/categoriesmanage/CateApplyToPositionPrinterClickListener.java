/*
 * Turns a button click into one of three actions on a CateApplyToPositionPrinterFragment, chosen
 * by the action code fixed at construction. It mirrors CateApplyToItemClickListener for the
 * printer position picker.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.view.View;

/**
 * Action codes: 0 clears the search, 1 calls dismiss(), and any value other than 0 or 1
 * falls through to done.
 */
public final class CateApplyToPositionPrinterClickListener implements View.OnClickListener {
    public final int action;
    public final CateApplyToPositionPrinterFragment fragment;

    public CateApplyToPositionPrinterClickListener(CateApplyToPositionPrinterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CateApplyToPositionPrinterFragment.clearSearch(fragment);
                break;
            case 1:
                fragment.dismiss();
                break;
            // Clearing and confirming go through static helpers that take the fragment, while
            // closing uses the fragment's own dismiss().
            default:
                CateApplyToPositionPrinterFragment.confirmSelection(fragment);
                break;
        }
    }
}
