package com.norrevik.fabi.fragment.shiftsale;

/**
 * Delayed follow-ups of the shift screens: 0 after a plain close from the order history (the screen
 * closes), 1 the expected cash of the shift screen or, from a bill detail, its reload.
 */
public final class ShiftFragmentRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public ShiftFragmentRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            HistoryOrderFragment fragment = ((HistoryOrderCloseDialog) owner).orderFragment;
            fragment.dismissProgress();
            HistoryOrderFragment.finishActivity(fragment);
        } else if (owner instanceof ShiftFragment) {
            ShiftFragment.showExpectedCash((ShiftFragment) owner);
        } else {
            HistoryDetaillFragment.finishOrReload((HistoryDetaillFragment) owner);
        }
    }
}
