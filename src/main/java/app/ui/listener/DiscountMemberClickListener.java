/*
 * Routes a view click to one of two static DiscountMemberFragment handlers, chosen by the action
 * code fixed at construction.
 */
package app.ui.listener;

import android.view.View;

import com.norrevik.fabi.fragment.saleprogram.discountmember.DiscountMemberFragment;

public final class DiscountMemberClickListener implements View.OnClickListener {
    public final int action;
    public final DiscountMemberFragment fragment;

    public DiscountMemberClickListener(DiscountMemberFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 selects onBackClicked; every other value, such as 1 or -1, goes to
        // onClearSearchClicked.
        switch (action) {
            case 0:
                DiscountMemberFragment.onBackClicked(fragment, v);
                break;
            default:
                DiscountMemberFragment.onClearSearchClicked(fragment, v);
                break;
        }
    }
}
