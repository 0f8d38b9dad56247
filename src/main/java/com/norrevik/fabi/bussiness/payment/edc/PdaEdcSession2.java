/*
 * Carries the inputs of one charge request. dispatch queues a PdaEdcDispatchTask of kind 2, which
 * calls applyAction with the title and detail and no settle info.
 */
package com.norrevik.fabi.bussiness.payment.edc;

/** Holds one request's parameters and hands them to the owning manager's queue. */
public class PdaEdcSession2 {

    final PdaEdcPaymentManager owner;
    final String title;
    final String detail;
    final int code;
    final String extra;

    public PdaEdcSession2(PdaEdcPaymentManager a, String t1, String t2, int code, String k) {
        this.owner = a;
        this.title = t1;
        this.detail = t2;
        this.code = code;
        this.extra = k;
    }

    public final void dispatch() {
        PdaEdcPaymentManager o = owner;
        String t = title;
        String u = detail;
        int v = code;
        o.enqueue(new PdaEdcDispatchTask(this, t, u, v));
    }
}
