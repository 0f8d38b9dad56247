/*
 * Runs one PdaEdcPaymentManager callback chosen by kind: 0 and 1 pass the payload as a String to
 * onSaleEvent and onSaleUpdate, 2 passes it to recordSaleStatus, and any other kind hands it to
 * onResultReceived as an EdcSession.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;

import java.io.Serializable;

/**
 * Chạy một lệnh gọi lại của PdaEdcPaymentManager theo loại.
 */
public final class PdaEdcTask implements Runnable {

    private static final int KIND_SALE = 0;
    private static final int KIND_SALE_UPDATE = 1;
    private static final int KIND_SALE_STATUS = 2;

    public final int kind;
    public final PdaEdcPaymentManager manager;
    public final Serializable payload;

    public PdaEdcTask(PdaEdcPaymentManager manager, Serializable payload, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Each cast follows kind, so a payload of the wrong type throws ClassCastException when
        // run, not when the task is built.
        switch (kind) {
            case KIND_SALE:
                PdaEdcPaymentManager.onSaleEvent(manager, (String) payload);
                break;
            case KIND_SALE_UPDATE:
                PdaEdcPaymentManager.onSaleUpdate(manager, (String) payload);
                break;
            case KIND_SALE_STATUS:
                manager.recordSaleStatus(2, (String) payload, "");
                break;
            default:
                manager.onResultReceived((EdcSession) payload);
                break;
        }
    }
}
