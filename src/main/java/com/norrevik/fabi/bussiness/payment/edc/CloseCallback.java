/*
 * Turns an EDC result for a sale into a session through the manager and reports it. If that
 * session is still closing, it queues a follow-up RunnableTask on the manager for the same sale.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.bussiness.o2o.RunnableTask;
import com.norrevik.fabi.model.pdanet.EdcSession;

public class CloseCallback implements PdaEdcListener {
    final PdaEdcPaymentManager manager;
    final String tranId;
    final String deviceCode;
    final String sessionOrder;

    public CloseCallback(PdaEdcPaymentManager manager, String tranId, String deviceCode, String sessionOrder) {
        this.manager = manager;
        this.tranId = tranId;
        this.deviceCode = deviceCode;
        this.sessionOrder = sessionOrder;
    }

    @Override
    public final void onResult(String saleId, boolean isFinal) {
        EdcSession buildFinalResult = this.manager.buildFinalResult(this.tranId, this.deviceCode, this.sessionOrder, saleId, isFinal);
        this.manager.onResultReceived(buildFinalResult);
        // Only a session whose state label equals the CLOSING label gets the follow-up; any other
        // state stops after the result has been reported.
        if (!PaymentState.CLOSING.getLabel().equals(buildFinalResult.getState())) {
            return;
        }
        this.manager.deferUntilClosed(saleId, new RunnableTask(this.manager, this.tranId, this.deviceCode, this.sessionOrder, saleId, 1));
    }
}
