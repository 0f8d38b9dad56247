/*
 * Runs, once posted, one of two OutOfFoodFragment tasks chosen by actionId: id 0 calls
 * onSearchTextChanged, and any other id calls hideFeedback.
 */
package com.norrevik.fabi.fragment.outofstock;

public final class OutOfFoodRunnable implements Runnable {
    public final int actionId;
    public final OutOfFoodFragment fragment;

    public OutOfFoodRunnable(OutOfFoodFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                OutOfFoodFragment.onSearchTextChanged(this.fragment);
                return;
            default:
                OutOfFoodFragment.hideFeedback(this.fragment);
                return;
        }
    }
}
