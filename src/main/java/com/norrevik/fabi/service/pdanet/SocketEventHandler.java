/*
 * Socket.IO listener bound to one SocketEventHandler2, where the action code picks the static
 * method that gets the raw event arguments. Code 0 goes to model events, code 1 to reconnect, code
 * 2 to order events and any other code to disconnect.
 */
package com.norrevik.fabi.service.pdanet;

import io.socket.emitter.Emitter;

public final class SocketEventHandler implements Emitter.Listener {

    public final SocketEventHandler2 handler;
    public final int action;

    public SocketEventHandler(SocketEventHandler2 handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void call(Object... args) {
        switch (action) {
            case 0: SocketEventHandler2.handleModelEvent(handler, args); return;
            case 1: SocketEventHandler2.onReconnect(handler, args); return;
            case 2: SocketEventHandler2.handleOrderEvent(handler, args); return;
            default: SocketEventHandler2.onDisconnect(handler, args);
        }
    }
}
