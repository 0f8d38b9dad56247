/*
 * Reports the local server's reply for one queued log row to its PrintQueueManager: an ok reply
 * resets the failure count and completes the row, and anything else counts a failure and moves the
 * queue on.
 */
package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class LocalSendCallback implements LocalResponseCallback {
    final DataLog item;
    final PrintQueueManager manager;

    public LocalSendCallback(PrintQueueManager printQueueManager, DataLog item) {
        this.manager = printQueueManager;
        this.item = item;
    }

    @Override
    public final void onError(ApiException error) {
        this.manager.onSendFailed(this.item);
        this.manager.onError(new ApiException(error));
    }

    @Override
    public final void onResponse(SocketMessage data) {
        if (data.isOk()) {
            PrintQueueManager.resetFailCount(this.manager);
            this.manager.onSendSuccess(this.item);
            return;
        }
        // Counting the failure first lets a row that passed the limit leave the queue before
        // onError calls sendNext.
        this.manager.onSendFailed(this.item);
        this.manager.onError(new ApiException(new Throwable(data.getData().toString())));
    }
}
