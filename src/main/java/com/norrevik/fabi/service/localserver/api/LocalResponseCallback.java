/*
 * Receives the outcome of one LocalServerClient.send: onResponse with the reply, or onError on
 * failure or timeout.
 */
package com.norrevik.fabi.service.localserver.api;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;

public interface LocalResponseCallback {
    void onResponse(SocketMessage response);

    void onError(ApiException error);
}
