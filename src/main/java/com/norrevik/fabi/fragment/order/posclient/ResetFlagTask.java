/*
 * Delayed task that, depending on the type, either clears an isRefreshing flag so table taps are
 * accepted again or shows the customer dialog on the order fragment. The target object is passed
 * untyped and cast at run time.
 */
package com.norrevik.fabi.fragment.order.posclient;

public final class ResetFlagTask implements Runnable {
    public final Object target;
    public final int type;

    public ResetFlagTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target class must match type: 0 is an AreaClientTableListener, 1 an
        // AreaClientPositionFragment, anything else an OrderTaTabletClientFragment.
        switch(type){
            case 0:
                ((AreaClientTableListener)target).fragment.isRefreshing = false;
                break;
            case 1:
                ((AreaClientPositionFragment) target).isRefreshing = false;
                break;
            default:
                // Unlike codes 0 and 1, this branch changes no flag.
                OrderTaTabletClientFragment.showCustomerDialog((OrderTaTabletClientFragment)target);
                break;
        }


    }
}
