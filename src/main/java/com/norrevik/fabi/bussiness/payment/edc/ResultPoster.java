/*
 * Holds a manager, a sale key, a throttle key and a start time, so that a later result can be
 * posted as a DelayedReportTask on the manager's queue.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public class ResultPoster {
    final PdaEdcPaymentManager service;
    final String saleKey;
    final String throttleKey;
    final long startTime;

    public ResultPoster(PdaEdcPaymentManager pdaEdcPaymentManager, String saleKey, String throttleKey, long startTime) {
        this.service = pdaEdcPaymentManager;
        this.saleKey = saleKey;
        this.throttleKey = throttleKey;
        this.startTime = startTime;
    }

    /**
     * The result string is passed unchanged to recordSaleStatus when the queued task runs.
     */
    public final void postResult(String result) {
        this.service.enqueue(new DelayedReportTask(this, this.saleKey, this.throttleKey, this.startTime, result));
    }
}
