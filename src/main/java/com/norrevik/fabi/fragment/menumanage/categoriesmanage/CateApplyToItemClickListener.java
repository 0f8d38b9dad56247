/*
 * Turns a button click into one of three actions on a CateApplyToItemFragment. The action is
 * chosen by the code given when the listener is built, so a single class can serve several buttons
 * of that fragment.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.view.View;

/**
 * Action codes: 0 clears the search, 1 calls dismiss(), and any other value falls through to
 * done.
 */
public final class CateApplyToItemClickListener implements View.OnClickListener {
    public final int action;
    public final CateApplyToItemFragment fragment;

    public CateApplyToItemClickListener(CateApplyToItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CateApplyToItemFragment.clearSearch(fragment);
                break;
            case 1:
                fragment.dismiss();
                break;
            default:
                // Confirming goes through a static helper that receives the fragment explicitly,
                // as clearing does.
                CateApplyToItemFragment.confirmSelection(fragment);
                break;
        }
    }
}
