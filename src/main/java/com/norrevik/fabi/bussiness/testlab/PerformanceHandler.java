/*
 * Runs on the main looper and handles two message kinds from its owner: arg1 1 waits a random
 * pause and then starts a new bill request, and arg1 2 passes the server reply in obj to the owner
 * for callback dispatch.
 */
package com.norrevik.fabi.bussiness.testlab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrevik.fabi.model.message.DmMessageLocalService;

import java.util.Random;

class PerformanceHandler
        extends Handler {

    final TestPerformance owner;

    PerformanceHandler(TestPerformance owner1, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner1;
    }

    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            Random rand = new Random();
            // nextInt(50) gives 0 to 49, so the delay below is 0 to 4900 ms in steps of 100.
            int ms = rand.nextInt(50);

            // Schedule the next bill request after a random delay
            Handler h = owner.handler;
            h.postDelayed(() -> {
               this.owner.requestBillOts();
            }, ms*100);

        } else if(msg.arg1 == 2) {
            DmMessageLocalService service = (DmMessageLocalService)msg.obj;
            this.owner.handleResponse(service);
        }

    }
}
