/*
 * Error and success listener for PdaSyncService requests. On error the action code picks the
 * static handler: clearing the lock flag, scheduling a lock or approve retry, or reporting an
 * approve, sale-sync, config or lock failure. Success ignores the code and casts every response to
 * LockSaleListResponse to apply it as a lock response, so a response of any other type throws
 * ClassCastException.
 */
package com.norrevik.fabi.service.pdanet;

import app.net.response.LockSaleListResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class ResponseHandler implements ErrorListener, SuccessListener {

    public final PdaSyncService service;
    public final int action;

    public ResponseHandler(PdaSyncService service, int action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void onError(ApiException apiException) {
        switch (action) {
            case 0: PdaSyncService.clearLockFlag(service); break;
            case 1: PdaSyncService.onApproveFailed(service, apiException); break;
            case 2: PdaSyncService.onSaleSyncFailed(service, apiException); break;
            case 3: PdaSyncService.scheduleLockRetry(service); break;
            case 4: PdaSyncService.onConfigFailed(service, apiException); break;
            case 5: PdaSyncService.onLockFailed(service, apiException); break;
            case 6: PdaSyncService.onLockRequestFailed(service, apiException); break;
            default: PdaSyncService.scheduleApproveRetry(service); break;
        }
    }

    @Override
    public void onResponse(Object response) {
        PdaSyncService.applyLockResponse(service, (LockSaleListResponse) response);
    }
}
