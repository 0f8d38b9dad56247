package com.norrevik.fabi.bussiness.shift;

import app.net.response.DmSaleResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Serves as both listener types. For postSaleSync, syncNextPending passes kind 1 as the success
 * listener and kind 2 as the error listener.
 */
public final class ShiftSyncErrorCallback
implements ErrorListener,
SuccessListener {
    public final int kind;
    public final ShiftSyncManager manager;

    public ShiftSyncErrorCallback(ShiftSyncManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onError(ApiException apiException) {
        switch (this.kind) {
            case 0: {
                // Errors of the shift requests are ignored.
                return;
            }
            // A sale error reports null, so the in-flight flag clears and the sale chain stops
            // with the sale still queued.
            default: {
                this.manager.onSaleSynced(null);
                return;
            }
        }
    }

    @Override
    public void onResponse(Object object) {
        Sale sale = ((DmSaleResponse) object).getData();
        this.manager.onSaleSynced(sale);
    }

    /**
     * shiftId is not stored here; this form always builds kind 0.
     */
    public ShiftSyncErrorCallback(ShiftSyncManager manager, String shiftId) {
        this.kind = 0;
        this.manager = manager;
    }
}
