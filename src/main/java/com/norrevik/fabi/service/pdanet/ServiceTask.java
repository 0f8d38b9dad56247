/*
 * Runnable that drives one PdaSyncService step picked by the action code. The steps are the next
 * sale or lock, finishing an approve, resuming after config, or uploading locked or approved
 * sales. Any other code posts a customer event through AppEvents instead.
 */
package com.norrevik.fabi.service.pdanet;

import com.norrevik.fabi.util.AppEvents;

public final class ServiceTask implements Runnable {
    public final int action;
    public final PdaSyncService service;

    public ServiceTask(PdaSyncService service, int action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: service.processNextSale(); return;
            case 1: PdaSyncService.onApproveDone(service); return;
            case 2: service.processNextLock(); return;
            case 3: PdaSyncService.resumeAfterConfig(service); return;
            case 4: PdaSyncService.uploadLockedSales(service); return;
            case 5: PdaSyncService.uploadApprovedSales(service); return;
            default: {
                String customerTag =PdaSyncService. DE_SYN_TAG;
                AppEvents.postCustomerEvent();
            }
        }
    }
}
