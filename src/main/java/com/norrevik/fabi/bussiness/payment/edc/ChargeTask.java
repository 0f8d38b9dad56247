/*
 * Wraps one LAN payment as a supplier: the payment result is cached on the manager before it is
 * returned.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;

public class ChargeTask implements PdaEdcSupplier {
    final PdaEdcPaymentManager manager;
    final PdaSaleData request;

    public ChargeTask(PdaEdcPaymentManager manager, PdaSaleData request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final EdcSession run() {
        EdcSession result = PdaEdcPaymentManager.payViaLan(manager, request);
        // Caching runs only after payViaLan has returned, with the same request, so the cache
        // receives exactly the session handed back.
        PdaEdcPaymentManager.cacheResult(manager, request, result);
        return result;
    }
}
