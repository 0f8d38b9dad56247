package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

/**
 * The message has no getter. It can only be read from this package or from subclasses.
 */
public class StringMessageEvent implements Serializable {
    @json.JsonKey("messsage")
    protected String message;

    public StringMessageEvent(String message) {
        this.message = message;
    }
}
