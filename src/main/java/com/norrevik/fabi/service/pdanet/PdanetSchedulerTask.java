/*
 * Runnable for PdaNetOrderProcessor's scheduled work, where the action code picks the step. Code 0
 * processes the next queued item, code 1 handles a voucher timeout, and any other code pulls cloud
 * sales with 0.
 */
package com.norrevik.fabi.service.pdanet;

public final class PdanetSchedulerTask implements Runnable {

    public final PdaNetOrderProcessor owner;
    public final int action;

    public PdanetSchedulerTask(PdaNetOrderProcessor owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: PdaNetOrderProcessor.processNext(owner); return;
            case 1: PdaNetOrderProcessor.onVoucherTimeout(owner); return;
            default: owner.pullCloudSales(0);
        }
    }
}
