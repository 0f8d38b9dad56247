/*
 * Produces an EdcSession each time run is called.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;

public interface PdaEdcSupplier {
    EdcSession run();
}
