/*
 * Runnable that performs one deferred action on a dialog fragment, chosen by the int type code
 * given at construction.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.util.EventBusUtils;

public final class DelayedActionRunnable implements Runnable {
    /**
     * Codes 0 and 2 register the target as an event bus subscriber. Code 1, code 3 and every other
     * value hide a keyboard. The target must be the fragment class that its code casts to.
     */
    public final int type;
    public final BaseDialogFragment target;

    public DelayedActionRunnable(BaseDialogFragment target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                BuffetChoiceFragment buffetChoiceFragment = (BuffetChoiceFragment) this.target;
                buffetChoiceFragment.getClass();
                EventBusUtils.registerSubscriber(buffetChoiceFragment);
                return;
            case 1:
                DialogAddSaleDetailFragment.hideSoftKeyboard((DialogAddSaleDetailFragment) this.target);
                return;
            case 2:
                DialogEditPayment dialogEditPayment = (DialogEditPayment) this.target;
                dialogEditPayment.getClass();
                EventBusUtils.registerSubscriber(dialogEditPayment);
                return;
            case 3:
                ((SubToppingFragment) this.target).hideQuantityKeyboard();
                return;
            default:
                // Every code other than 0 to 3, e.g. 4, lands here and expects a
                // SubToppingNewFragment.
                SubToppingNewFragment.hideSoftKeyboard((SubToppingNewFragment) this.target);
        }
    }
}
