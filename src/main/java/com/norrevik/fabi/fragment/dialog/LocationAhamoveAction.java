/*
 * Runnable that runs one of the location fragment's static steps, chosen by mode: 0 clears the
 * load address flag after an event, 1 recalculates the price, 2 runs the search, and any other
 * mode clears the load address flag.
 */
package com.norrevik.fabi.fragment.dialog;

public final class LocationAhamoveAction implements Runnable {
    public final int mode;
    public final DialogLocationAhamoveFragment fragment;

    public LocationAhamoveAction(DialogLocationAhamoveFragment dialogLocationAhamoveFragment, int i) {
        this.mode = i;
        this.fragment = dialogLocationAhamoveFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                DialogLocationAhamoveFragment.clearLoadAddressFlagAfterEvent(this.fragment);
                return;
            }
            case 1: {
                DialogLocationAhamoveFragment.recalculatePrice(this.fragment);
                return;
            }
            case 2: {
                DialogLocationAhamoveFragment.runSearch(this.fragment);
                return;
            }
            // Mode 3 and any other value outside 0 to 2 land here.
            default: {
                DialogLocationAhamoveFragment.clearLoadAddressFlag(this.fragment);
                return;
            }
        }
    }
}
