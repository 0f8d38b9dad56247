/*
 * Receives a LAN reply for one queued row and routes it by mode: mode 0 (PRINT_ORDER rows) goes to
 * handleOrderResponse, and any other mode (LOG_PRINT_ORDER_HUB rows) goes to handleHubResponse;
 * both decide between success and failure.
 */
package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.StringResponse;

public final class SendResponseListener implements SuccessListener {
    public final int mode;
    public final PrintQueueManager manager;
    public final DataLog item;

    public SendResponseListener(PrintQueueManager queueManager, DataLog dataLog, int type) {
        this.mode = type;
        this.manager = queueManager;
        this.item = dataLog;
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public final void onResponse(Object obj) {
        int i = this.mode;
        PrintQueueManager queueManager = this.manager;
        switch (i) {
            case 0:
                DataLog dataLog = this.item;
                // The reply object must be a StringResponse; any other type makes this cast throw
                // ClassCastException.
                StringResponse stringResponse = (StringResponse) obj;
                PrintQueueManager.handleOrderResponse(queueManager, dataLog, stringResponse);
                return;
            default:
                DataLog dataLog2 = this.item;
                StringResponse stringResponse2 = (StringResponse) obj;
                PrintQueueManager.handleHubResponse(queueManager, dataLog2, stringResponse2);
                return;
        }
    }
}
