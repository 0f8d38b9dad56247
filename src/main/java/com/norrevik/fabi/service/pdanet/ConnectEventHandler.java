/*
 * Socket.IO listener whose behaviour is set by the action code fixed at construction. Code 0
 * starts a SynService refresh unless the delivery-connect event was handled recently, and any
 * other code reads the first argument as a store status record to set the app's initialized flag.
 */
package com.norrevik.fabi.service.pdanet;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.service.SynService;
import io.socket.emitter.Emitter;

public final class ConnectEventHandler implements Emitter.Listener {
    public final int action;

    public ConnectEventHandler(int action) {
        this.action = action;
    }

    @Override
    public void call(Object... args) {
        switch (action) {
            case 0: if (!SocketEventHandler2.isRecentlyHandled("delivery_connect")){
                SynService.startRefresh();}; return;
            default: String termTag = SocketEventHandler2.OUT_OF_STOCK;
                boolean initOk = false;
                if (args.length > 0) {
                    try {
                        String happy = args[0].toString();
                        StoreDataRecord status = StoreDataRecord.fromJson(happy);
                        // Only data equal to "1" after trimming sets the flag true, and a null
                        // record stores false. A parse or trim failure is printed and leaves the
                        // flag unchanged.
                        if (status != null && "1".equals(status.getData().trim())) {
                            initOk = true;
                        }
                        App.setInitialized(initOk);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
