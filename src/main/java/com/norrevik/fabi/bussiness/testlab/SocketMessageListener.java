/*
 * Callbacks from LocalSocketClient: one when the device registers on open, one for each parsed
 * incoming message.
 */
package com.norrevik.fabi.bussiness.testlab;

import com.norrevik.fabi.model.message.SocketMessage;

public interface SocketMessageListener {

    void onRegistered();

    void onMessage(SocketMessage message);
}
