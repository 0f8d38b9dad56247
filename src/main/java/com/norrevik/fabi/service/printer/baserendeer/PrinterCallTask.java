/*
 * Runs one HtmlToBitmap call for a thread waiting on latch and passes the outcome back through the
 * shared AtomicReference. Kind 0 stores renderBitmap, kind 1 stores captureBitmap and counts down
 * in finally, and any other kind hands the reference and latch to checkReady.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class PrinterCallTask implements Runnable {
    public final int kind;
    public final HtmlToBitmap target;
    public final AtomicReference result;
    public final CountDownLatch latch;

    /**
     * This constructor always sets kind 2, so run takes the default checkReady branch.
     */
    public PrinterCallTask(HtmlToBitmap target, AtomicReference result, CountDownLatch latch) {
        this.kind = 2;
        this.target = target;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CountDownLatch latch = this.latch;
        AtomicReference result = this.result;
        HtmlToBitmap target = this.target;
        switch (kind) {
            case 0:
                int retryLimit = PrintTaskManager.retryLimit;
                result.set(target.renderBitmap());
                latch.countDown();
                break;
            case 1:
                int retryLimit2 = PrintTaskManager.retryLimit;
                try{
                    result.set(target.captureBitmap());
                } catch (Throwable e){
                    // a failed capture leaves the result unset
                    e.toString();
                }finally {
                    latch.countDown();
                }
                break;
            default:
                int retryLimit3 = PrintTaskManager.retryLimit;
                // run does not count down here; StringResultCallback stores the string and
                // releases the latch when checkReady delivers its value, which can happen after
                // run returns.
                target.checkReady(new StringResultCallback(result, latch));
                break;
        }
    }

    public PrinterCallTask(AtomicReference reference, HtmlToBitmap target, CountDownLatch latch, int kind) {
        this.kind = kind;
        this.result = reference;
        this.target = target;
        this.latch = latch;
    }
}
