/*
 * Supplier that starts a payment check for a transaction and device and publishes the CheckResult
 * through a shared AtomicReference. For most outcomes it also hands the shared CountDownLatch,
 * wrapped in a PdaEdcLatchTask, to the manager to be deferred until that sale closes.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;

public class RequestTask implements PdaEdcSupplier {
    final PdaEdcPaymentManager manager;
    final String tranId;
    final String deviceCode;
    final PdaSaleData saleData;
    final PdaEdcListener listener;
    final AtomicReference resultRef;
    final CountDownLatch latch;

    public RequestTask(PdaEdcPaymentManager manager, String tranId, String deviceCode, PdaSaleData pdaSaleData, PdaEdcListener pdaEdcListener, AtomicReference atomicReference, CountDownLatch countDownLatch) {
        this.manager = manager;
        this.tranId = tranId;
        this.deviceCode = deviceCode;
        this.saleData = pdaSaleData;
        this.listener = pdaEdcListener;
        this.resultRef = atomicReference;
        this.latch = countDownLatch;
    }

    @Override
    public final EdcSession run() {
        // When the manager is destroyed nothing is set or deferred, so resultRef keeps its
        // previous value and the latch is not passed on.
        if (!PdaEdcPaymentManager.isDestroyed(this.manager)) {
            PdaEdcPaymentManager.CheckResult beginCheck = this.manager.beginCheck(this.tranId, this.deviceCode, this.saleData, this.listener);
            // The result is stored before anything is deferred, so the reference is already set by
            // the time the latch task exists.
            this.resultRef.set(beginCheck);
            // Status 2 skips the deferral and leaves the latch untouched by this task; any other
            // status defers the latch task keyed by the result's saleId.
            if (beginCheck.status != 2) {
                this.manager.deferUntilClosed(beginCheck.saleId, new PdaEdcLatchTask(this.latch, 1));
            }
        }
        // Returns null; the check result travels only through resultRef.
        return null;
    }
}
