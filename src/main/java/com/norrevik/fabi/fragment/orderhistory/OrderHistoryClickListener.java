/*
 * Maps clicks on the order history screen's controls to static actions of OrderHistoryFragment,
 * using the kind code that onViewCreated sets when it attaches each listener.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.view.View;

public final class OrderHistoryClickListener implements View.OnClickListener {
    /**
     * Control selector: 0 is the item field, 1 the clear-item button, 2 the back button, 3 the
     * date and 4 the employee label.
     */
    public final int kind;
    public final OrderHistoryFragment fragment;

    public OrderHistoryClickListener(OrderHistoryFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                OrderHistoryFragment.showItemFilterDialog(this.fragment);
                return;
            case 1:
                OrderHistoryFragment.resetItemFilter(this.fragment);
                return;
            case 2:
                OrderHistoryFragment.goBack(this.fragment);
                return;
            case 3:
                OrderHistoryFragment.showDatePicker(this.fragment);
                return;
            case 4:
                OrderHistoryFragment.showEmployeeMenu(this.fragment);
                return;
            // Kind 5, attached to the table label, reaches this branch.
            default:
                OrderHistoryFragment.showTableMenu(this.fragment);
        }
    }
}
