package com.norrevik.fabi.model.eventbus;

/**
 * Posted once a QR recon bill was recreated from the server: where the request came from, the
 * bill's tran no and whether it was saved on this device.
 */
public class PaymentReconEvent {
    private final String source;
    private final String tranId;
    private final boolean saved;

    public PaymentReconEvent(String source, String tranId, boolean saved) {
        this.source = source;
        this.tranId = tranId;
        this.saved = saved;
    }

    public final String getTranId() {
        return tranId;
    }
}
