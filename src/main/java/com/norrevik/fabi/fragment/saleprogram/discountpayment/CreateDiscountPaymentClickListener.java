package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.view.View;

/**
 * Routes clicks in the discount editor to static actions on the fragment, chosen by the code given
 * at construction.
 */
public class CreateDiscountPaymentClickListener implements View.OnClickListener {
    public static final int ACTION_CLOSE = 0;
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_MORE = 3;
    public static final int ACTION_STORES = 4;
    public static final int ACTION_CLOSE_SEARCH = 2;
    private final CreateDiscountPaymentFragment fragment;
    private final int action;

    public CreateDiscountPaymentClickListener(CreateDiscountPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_CLOSE:
                CreateDiscountPaymentFragment.closeFragment(fragment);
                break;
            case ACTION_SAVE:
                CreateDiscountPaymentFragment.saveDiscount(fragment, view);
                break;
            case ACTION_MORE:
                CreateDiscountPaymentFragment.openSettingMore(fragment);
                break;
            case ACTION_STORES:
                CreateDiscountPaymentFragment.openSettings(fragment);
                break;
            case ACTION_CLOSE_SEARCH:
                CreateDiscountPaymentFragment.closeSearch(fragment);
                break;
            // No constant maps here, so any code outside 0 to 4 opens the search box.
            default:
                CreateDiscountPaymentFragment.showSearch(fragment);
                break;
        }
    }
}
