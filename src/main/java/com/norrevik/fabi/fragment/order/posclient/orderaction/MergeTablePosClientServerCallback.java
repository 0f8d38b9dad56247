/*
 * Receives the local server's reply to the table request and passes it straight to the fragment's
 * table display.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class MergeTablePosClientServerCallback implements LocalResponseCallback {
    final MergeTablePosClientFragment fragment;

    public MergeTablePosClientServerCallback(MergeTablePosClientFragment mergeTablePosClientFragment) {
        this.fragment = mergeTablePosClientFragment;
    }

    @Override
    public final void onResponse(SocketMessage message) {
        MergeTablePosClientFragment.showTables(this.fragment, message);
    }

    @Override
    public final void onError(ApiException exception) {
        // An error still calls showTables, with null in place of a message. The fragment must
        // therefore treat a null message as the failure case.
        MergeTablePosClientFragment.showTables(this.fragment, null);
        exception.getMessage();
    }
}
