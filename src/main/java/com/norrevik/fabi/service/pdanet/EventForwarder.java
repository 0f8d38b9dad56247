/*
 * Listener wrapper that passes every event, with the name given at construction, to
 * SocketEventHandler2.invokeSafely, so the inner listener runs through that shared path.
 */
package com.norrevik.fabi.service.pdanet;

import io.socket.emitter.Emitter;

public final class EventForwarder implements Emitter.Listener {
    public final Emitter.Listener inner;
    public final String eventName;

    public EventForwarder(String eventName, Emitter.Listener inner) {
        this.inner = inner;
        this.eventName = eventName;
    }

    @Override
    public void call(Object... args) {
        SocketEventHandler2.invokeSafely(inner, eventName, args);
    }
}
