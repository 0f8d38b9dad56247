/*
 * Receives a value through the android.webkit ValueCallback, casts it to String, stores it in the
 * shared reference, and only then counts down the latch, so a thread released from the latch reads
 * the result.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.webkit.ValueCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class StringResultCallback implements ValueCallback {
    public final AtomicReference result;
    public final CountDownLatch latch;

    public StringResultCallback(AtomicReference result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String string = (String) value;
        int retryLimit = PrintTaskManager.retryLimit;
        result.set(string);
        latch.countDown();
    }
}
