package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.model.sale.Sale;

import java.util.Collection;

/**
 * Hands a finished sale load to ShiftNewFragment on the UI thread.
 */
public final class ShiftSaleResultRunnable implements Runnable {
    public final ShiftNewFragment fragment;
    public final long actionId;
    public final String shiftId;
    public final Collection<Sale> list;

    public ShiftSaleResultRunnable(ShiftNewFragment fragment, long actionId, String shiftId, Collection<Sale> list) {
        this.fragment = fragment;
        this.actionId = actionId;
        this.shiftId = shiftId;
        this.list = list;
    }

    @Override
    public void run() {
        ShiftNewFragment.onReviewLoaded(fragment, actionId, shiftId, list);
    }
}
