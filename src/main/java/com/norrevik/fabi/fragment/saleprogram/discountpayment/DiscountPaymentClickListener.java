/*
 * Dispatches clicks on DiscountPaymentFragment's header, search and create controls to the
 * fragment's static handlers, chosen by the action code given at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.view.View;

public class DiscountPaymentClickListener implements View.OnClickListener {
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_CLOSE_SEARCH = 1;
    public static final int ACTION_SEARCH = 0;
    public static final int ACTION_CREATE = 3;
    private final DiscountPaymentFragment fragment;
    private final int action;

    public DiscountPaymentClickListener(DiscountPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_CLOSE:
                DiscountPaymentFragment.closeFragment(fragment, view);
                break;
            case ACTION_CLOSE_SEARCH:
                DiscountPaymentFragment.clearSearch(fragment, view);
                break;
            // The default label sits before ACTION_SEARCH, but Java still matches case 0 first;
            // ACTION_CREATE (3) and any undeclared code fall here and open the create editor.
            default:
                DiscountPaymentFragment.openCreateDiscount(fragment);
                break;
            case ACTION_SEARCH:
                DiscountPaymentFragment.showSearch(fragment);
                break;
        }
    }
}
