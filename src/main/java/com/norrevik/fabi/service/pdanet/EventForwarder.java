package com.norrevik.fabi.service.pdanet;

import zi.a_2;

/**
 * Wraps a callback so that invokeSafely runs it, with the event name passed along.
 */
public final class EventForwarder implements a_2 {
    public final a_2 inner;
    public final String eventName;

    public EventForwarder(String eventName, a_2 inner) {
        this.inner = inner;
        this.eventName = eventName;
    }

    @Override
    public void call(Object... args) {
        SocketEventHandler2.invokeSafely(inner, eventName, args);
    }
}
