/*
 * Supplier that asks the manager for a session's status using two stored strings. Unlike
 * ChargeTask, it caches nothing.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;

public class LookupTask implements PdaEdcSupplier {
    final PdaEdcPaymentManager manager;
    final String first;
    final String second;

    public LookupTask(PdaEdcPaymentManager manager, String first, String second) {
        this.manager = manager;
        this.first = first;
        this.second = second;
    }

    @Override
    public final EdcSession run() {
        // Each run makes a new query; no earlier result is reused.
        return PdaEdcPaymentManager.queryStatus(manager, first, second);
    }
}
