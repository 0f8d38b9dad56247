/*
 * Delayed runnable that shows the soft keyboard on the order menu's e-voucher layout; the amount
 * dialog posts it after dismissing itself.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public final class DelayedOrderTask implements Runnable {

    public final int kind;
    public final OrderMenuAmountDialog host;

    public DelayedOrderTask(OrderMenuAmountDialog host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        // The amount dialog posts kinds 0 and 1; both branches, and any other kind, show the
        // keyboard on the same view.
        switch (kind) {
            case 0:
                {
                    OrderMenuChoice menu = host.host;
                    View view = menu.evoucherLayout;
                    KeyboardUtils.showKeyboard(menu.activity, view);
                    return;
                }
            default:
                {
                    OrderMenuChoice menu = host.host;
                    View view = menu.evoucherLayout;
                    KeyboardUtils.showKeyboard(menu.activity, view);
                    return;
                }
        }
    }
}
