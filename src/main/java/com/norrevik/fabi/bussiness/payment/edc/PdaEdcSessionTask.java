/*
 * Re-queues a session from result callbacks. run calls session.dispatch for every kind, so a
 * failure, a timeout and a kind 2 hand-off all end in applyAction with no settle info.
 */
package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Hands the captured session back to its manager's queue.
 */
public final class PdaEdcSessionTask implements Runnable {

    public final int kind;
    public final PdaEdcSession2 session;

    public PdaEdcSessionTask(PdaEdcSession2 session, int a, String b) {
        this.kind = 0;
        this.session = session;
    }

    public PdaEdcSessionTask(PdaEdcSession2 session, String a, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                session.dispatch();
                break;
            case 0:
                session.dispatch();
                break;
            default:
                session.dispatch();
                break;
        }
    }
}
