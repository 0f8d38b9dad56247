/*
 * Runnable built by ResultPoster that, when run, widens the RequestThrottle window for its key and
 * then records the sale's status through the poster's manager.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.os.SystemClock;

import com.norrevik.fabi.bussiness.payment.RequestThrottle;

public final class DelayedReportTask implements Runnable {
    public final ResultPoster poster;
    public final String saleKey;
    public final String throttleKey;
    public final long startTime;
    public final String result;

    public DelayedReportTask(ResultPoster resultPoster, String saleKey, String throttleKey, long startTime, String result) {
        this.poster = resultPoster;
        this.saleKey = saleKey;
        this.throttleKey = throttleKey;
        this.startTime = startTime;
        this.result = result;
    }

    @Override
    public final void run() {
        PdaEdcPaymentManager pdaEdcPaymentManager = this.poster.service;
        // The window runs from the saved start time to the moment the task actually runs, on the
        // elapsed-realtime clock, which keeps counting through device sleep.
        RequestThrottle.getInstance().extendWindow(this.throttleKey, this.startTime, SystemClock.elapsedRealtime());
        pdaEdcPaymentManager.recordSaleStatus(2, saleKey, result);
    }
}
