/*
 * Deferred task for a CreateDepositManagementFragment whose action code picks the work: 0 filters
 * the store list, and any other value runs the dismiss-after-save step.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

public final class CreateDepositRunnable implements Runnable {
    public final CreateDepositManagementFragment fragment;
    public final int action;

    public CreateDepositRunnable(CreateDepositManagementFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                CreateDepositManagementFragment.filterStores(fragment);
                return;
            }

            // Every non-zero code lands here, not only 1.
            default: {
                CreateDepositManagementFragment.dismissAfterSave(fragment);
                return;
            }
        }
    }
}
