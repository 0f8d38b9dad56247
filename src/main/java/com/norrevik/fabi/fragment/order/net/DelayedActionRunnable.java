/*
 * Deferred action whose kind picks both the target's type and the action. Kind 0 clears the busy
 * flag of the area fragment behind a table listener, 1 clears a position fragment's busy flag, 2
 * requests payment on a waiting dialog, and any other kind shows the add-customer dialog.
 */
package com.norrevik.fabi.fragment.order.net;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    /**
     * The target is cast according to kind only when run executes, so a mismatched pair throws
     * ClassCastException at that point.
     */
    public final Object target;

    public DelayedActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AreaNetTableListener) this.target).fragment.busy = false;
                return;
            case 1:
                ((AreaClientNetPositionFragment) this.target).busy = false;
                return;
            case 2:
                ((DialogWaitingPosFragment) this.target).requestPayment();
                return;
            default:
                OrderTaTabletClientNetFragment.showAddCustomerDialog((OrderTaTabletClientNetFragment) this.target);
                return;
        }
    }
}
