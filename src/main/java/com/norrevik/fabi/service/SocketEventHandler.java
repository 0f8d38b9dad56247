package com.norrevik.fabi.service;

/**
 * State of the store's web socket: 0 not connected, 2 unstable (reconnecting), any other value
 * connected.
 */
public final class SocketEventHandler {
    public static int connectState;

    private SocketEventHandler() {
    }
}
