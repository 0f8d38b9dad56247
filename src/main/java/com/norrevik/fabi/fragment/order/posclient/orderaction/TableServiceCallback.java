/*
 * Receives the local server's reply to a table request and forwards it to
 * AttachTablePosClientFragment.showTables. A success passes the message through, while an error
 * passes null in its place.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import androidx.annotation.NonNull;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

/**
 * Callback for socket responses when fetching tables from the local table service.
 *
 */
public class TableServiceCallback implements LocalResponseCallback {

    final AttachTablePosClientFragment fragment;

    public TableServiceCallback(@NonNull AttachTablePosClientFragment dialog) {
        fragment = dialog;
    }

    @Override
    public final void onResponse(SocketMessage message) {
        AttachTablePosClientFragment.showTables(fragment, message);
    }

    @Override
    public final void onError(ApiException exception) {
        // On error, null is passed instead of a message, so showTables handles both outcomes.
        AttachTablePosClientFragment.showTables(fragment, null);
        exception.getMessage();
    }
}
