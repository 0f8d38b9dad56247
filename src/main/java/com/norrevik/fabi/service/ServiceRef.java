package com.norrevik.fabi.service;

import android.text.TextUtils;

import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.service.pdanet.PdanetEventListener;
import com.norrevik.fabi.service.pdanet.SyncMessage;

/**
 * Holds one service instance so that tasks built from this reference all reach that same instance.
 */
public class ServiceRef
implements PdanetEventListener {
    public final FabiParentService service;

    public ServiceRef(FabiParentService service) {
        this.service = service;
    }

    /** PDA order events belong to PdanetController's socket; the service socket ignores them. */
    @Override
    public void onPdaOrder(PdaOrder event) {
    }

    @Override
    public void onSaleUpdated(SyncMessage message) {
        service.stopForegroundNotification();
        // The notification is stopped for every parsed message, but a resync runs only when a
        // session order is present.
        if (!TextUtils.isEmpty(message.getSessionOrder())) {
            service.syncChangedTables();
        }
    }
}
