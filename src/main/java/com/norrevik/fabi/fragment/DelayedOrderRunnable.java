package com.norrevik.fabi.fragment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.SingleMessageDialog;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.sale.Sale;

/**
 * An order the home screen shows a little later: flag 0 a deposit (table booking) that falls due,
 * any other flag a waiting online order, opened in its dialog.
 */
public final class DelayedOrderRunnable implements Runnable {
    public final HomeFragment fragment;
    public final Object order;
    public final int flag;

    public DelayedOrderRunnable(HomeFragment fragment, Object order, int flag) {
        this.fragment = fragment;
        this.order = order;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (fragment.activity == null || !fragment.activity.resumed) {
            return;
        }
        if (flag == HomeFragment.DEFAULT_VALUE) {
            Sale sale = (Sale) order;
            new SingleMessageDialog(fragment.activity,
                    fragment.getString(R.string.deposit_and_booking) + ": " + sale.getTableNameOrEmpty()).show();
        } else {
            fragment.showOrderDialog((FoodbookOrder) order);
        }
    }
}
