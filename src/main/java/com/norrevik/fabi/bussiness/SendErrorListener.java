/*
 * Passes a failed LAN request back to PrintQueueManager.onError, keeping only the exception's
 * message. Both modes do the same thing. Because onSendFailed is not called on this path,
 * failCount does not grow and the head row is simply sent again.
 */
package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

public final class SendErrorListener implements ErrorListener {
    public final int mode;
    public final PrintQueueManager manager;

    public SendErrorListener(PrintQueueManager queueManager, DataLog dataLog, int type) {
        this.mode = type;
        this.manager = queueManager;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public final void onError(ApiException e) {
        int i = this.mode;
        PrintQueueManager queueManager = this.manager;
        switch (i) {
            case 0:
                queueManager.onError(new ApiException(new Throwable(e.getMessage())));
                return;
            default:
                queueManager.onError(new ApiException(new Throwable(e.getMessage())));
                return;
        }
    }
}
