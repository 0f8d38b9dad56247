/*
 * Runnable meant to be posted with a delay, which runs one of four follow-up steps, chosen by
 * mode, on a target whose type depends on that mode.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.util.EventBusUtils;

public final class DepositDelayedTask implements Runnable {
    public final int mode;
    public final Object target;

    public DepositDelayedTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // target must match the cast for its mode (0 a CreateDepositStoreSelectListener, 1 a
        // DepositCouponDialogFragment, 2 a DialogAddSaleDetailDepositFragment, any other a
        // DialogOrderDepositFragment), or ClassCastException is thrown.
        switch (mode) {
            case 2:
                DialogAddSaleDetailDepositFragment.hideKeyboard((DialogAddSaleDetailDepositFragment) target);
                break;
            case 1:
                EventBusUtils.registerSubscriber((DepositCouponDialogFragment) target);
                break;
            case 0:
                ((CreateDepositStoreSelectListener) target).fragment.cancelled = false;
                break;
            default:
                ((DialogOrderDepositFragment) target).reloadItems();
                break;
        }
    }
}
