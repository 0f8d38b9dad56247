/*
 * Routes two callbacks into one LocalServerManager. An idle signal from the PDA side calls
 * fetchApprovedSales. A successful PdaSaleListResponse is passed to synchronizeSales.
 */
package com.norrevik.fabi.service.localserver;

import app.net.response.PdaSaleListResponse;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.pdanet.IdleCallback;

public final class ServerCallback implements SuccessListener<PdaSaleListResponse>, IdleCallback {
    public final LocalServerManager server;

    public ServerCallback(LocalServerManager server) {
        this.server = server;
    }

    @Override
    public void onIdle() {
        this.server.fetchApprovedSales();
    }

    @Override
    public void onResponse(PdaSaleListResponse pdaSaleListResponse) {
        LocalServerManager.synchronizeSales(this.server, (PdaSaleListResponse) pdaSaleListResponse);
    }
}
