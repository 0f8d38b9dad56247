/*
 * Turns a charge-check outcome into a SettleInfo and passes it to
 * PdaEdcPaymentManager.applyAction, together with the order id and reference taken from the
 * session. PdaEdcDispatchTask kind 0 builds it, and it runs from the manager's queue.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Builds the settlement info from the transaction and applies it through the
 * session's manager.
 */
public final class PaymentResultTask implements Runnable {

    public final PdaEdcSession2 session;
    public final String orderId;
    public final String reference;
    public final PaymentTransaction transaction;
    public final String errorMessage;
    public final String expectedValue;

    public PaymentResultTask(PdaEdcSession2 session, String orderId, String reference, int state,
                       PaymentTransaction transaction, String errorMessage, String expectedValue) {
        this.session = session;
        this.orderId = orderId;
        this.reference = reference;
        this.transaction = transaction;
        this.errorMessage = errorMessage;
        this.expectedValue = expectedValue;
    }

    @Override
    public final void run() {
        PdaEdcPaymentManager s = session.owner;
        EdcPaymentSessions.SettleInfo i;
        // A null transaction yields a SettleInfo with no state, 0.0 paid, no id and no JSON,
        // carrying only the error message.
        if (transaction == null) {
            i = new EdcPaymentSessions.SettleInfo(null, 0.0, null, null, errorMessage);
        } else {
            String j = null;
            // The transaction is serialized to JSON only when its state is exactly "SUCCESS"; any
            // other state leaves the JSON null.
            if ("SUCCESS".equals(transaction.getState())) {
                j = App.getInstance().getGson().toJson(transaction);
            }
            String t = transaction.getOriginTranId();
            String u = transaction.getTranId();
            // The origin id wins over the tran id, and when the chosen id equals expectedValue the
            // session's reference is reported instead. Example: origin id empty, tran id "T9" and
            // expectedValue "T9" give id2 = reference; with expectedValue "X", id2 stays "T9".
            String id = PdaEdcConstants.isEmpty(t) ? u : t;
            String id2 = (expectedValue != null && expectedValue.equals(id)) ? reference : id;
            i = new EdcPaymentSessions.SettleInfo(transaction.getState(), transaction.getTotalPaidAmount(), id2, j, errorMessage);
        }
        PdaEdcPaymentManager.applyAction(s, orderId, reference, i);
    }
}
