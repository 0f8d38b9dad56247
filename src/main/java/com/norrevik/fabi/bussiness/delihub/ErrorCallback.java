/*
 * Routes a failed delivery request back to its DeliverySyncManager: mode 0, from submitSale, goes
 * to onConfirmError, and any other mode (retryPending passes 1) goes to onAssignError, which
 * update the owner's in-flight flags and failure count.
 */
package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

public final class ErrorCallback implements ErrorListener {
    public final int mode;
    public final DeliverySyncManager owner;

    public ErrorCallback(DeliverySyncManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onError(ApiException apiException) {
        switch (mode) {
            case 0:
                DeliverySyncManager.onConfirmError(this.owner, apiException);
                return;
            default:
                DeliverySyncManager.onAssignError(this.owner, apiException);
                return;
        }
    }
}
