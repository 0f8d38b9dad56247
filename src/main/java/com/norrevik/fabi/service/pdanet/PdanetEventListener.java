package com.norrevik.fabi.service.pdanet;

/**
 * Order event callback; PdanetController passes an anonymous implementation to
 * SocketEventHandler2.
 */
public interface PdanetEventListener {
    void onPdaOrder(com.norrevik.fabi.model.pdanet.PdaOrder event);

    /** The cloud's "sale updated" event. */
    void onSaleUpdated(SyncMessage message);
}
