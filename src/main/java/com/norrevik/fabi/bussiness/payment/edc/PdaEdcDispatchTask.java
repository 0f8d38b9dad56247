/*
 * Multiplexes queued steps of the EDC payment flow by kind over three untyped slots. Each
 * constructor fixes the kind and the types placed in first, second and third, and run casts them
 * back, so a kind that does not match its slots fails with ClassCastException. Kind 0 turns a
 * charge result into a PaymentResultTask, kinds 3 and 4 hand off through a OnceRunner, and the
 * other kinds call into PdaEdcPaymentManager.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Runs one of several gateway steps selected by {@code kind}; what the three
 * values hold depends on the step.
 */
public final class PdaEdcDispatchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 3: the runner goes in third, the session in first and the message in second.
     */
    public PdaEdcDispatchTask(PdaEdcGatewayImpl.OnceRunner handler, PdaEdcSession2 session, String message) {
        this.kind = 3;
        this.third = handler;
        this.first = session;
        this.second = message;
    }

    /**
     * Kind 2, the constructor PdaEdcSession2.dispatch resolves to: the session goes in first, its
     * title in second and its detail in third.
     */
    public PdaEdcDispatchTask(PdaEdcSession2 session, String message, String seq, int a) {
        this.kind = 2;
        this.first = session;
        this.second = message;
        this.third = seq;
    }

    public PdaEdcDispatchTask(int kind, Object first, String second, String third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The parameter order is swapped: the second argument is stored in third and the third in
     * second.
     */
    public PdaEdcDispatchTask(Object first, Object third, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The session's title, detail, code and extra become the order id, reference,
                // state and expected value of a PaymentResultTask, which is queued rather than run
                // here.
                PdaEdcSession2 session = (PdaEdcSession2) first;
                PaymentTransaction requestMessage = (PaymentTransaction) third;
                String seq = (String) second;
                PdaEdcPaymentManager svc = session.owner;
                String content = session.title;
                String token = session.detail;
                int a2 = session.code;
                String s = session.extra;
                svc.enqueue(new PaymentResultTask(session, content, token, a2, requestMessage, seq, s));
                break;
            }
            case 3: {
                PdaEdcGatewayImpl.OnceRunner o = (PdaEdcGatewayImpl.OnceRunner) third;
                PdaEdcSession2 t = (PdaEdcSession2) first;
                String m = (String) second;
                // A kind 2 PdaEdcSessionTask ends in session.dispatch, so this re-queues the
                // session as a kind 2 dispatch task.
                o.runOnce(new PdaEdcSessionTask(t, m, 2));
                break;
            }
            case 6:
                PdaEdcPaymentManager.removeCallback(
                        (PdaEdcPaymentManager) first,
                        (PdaEdcPaymentManager.CheckResult) third,
                        (LatchCallback) second);
                break;
            // Kind 1 comes from PdaEdcStepTask with the ResultPoster in first, its sale key in
            // second and a message in third, and records sale status 3.
            case 1:
                ((ResultPoster) first).service.recordSaleStatus(
                        3,
                        (String) second,
                        (String) third);
                break;
            case 5: {
                PdaEdcPaymentManager svc = (PdaEdcPaymentManager) first;
                PdaEdcSession s = (PdaEdcSession) third;
                EdcPaymentSessions.PaymentAction action = (EdcPaymentSessions.PaymentAction) second;
                PdaEdcPaymentManager.processCommand(svc, s, action);
                break;
            }
            case 4: {
                PdaEdcGatewayImpl.OnceRunner o = (PdaEdcGatewayImpl.OnceRunner) first;
                ResultPoster t = (ResultPoster) third;
                String m = (String) second;
                // PdaEdcStepTask kind 3 posts the message through the ResultPoster.
                o.runOnce(new PdaEdcStepTask(t, m, 3));
                break;
            }
            case 2:
                // The settle info is null, so the action is applied for title and detail without
                // any transaction data.
                PdaEdcPaymentManager.applyAction(((PdaEdcSession2) first).owner,
                        (String) second, (String) third, null);
                break;
            // Any unlisted kind treats first as the manager and records status 2.
            default:
                ((PdaEdcPaymentManager) first).recordSaleStatus(2, (String) second, (String) third);
                break;
        }
    }
}
