package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

/**
 * Event-bus payload holding a single text message, fixed at construction.
 */
public class TextMessageEvent implements Serializable {
    @json.JsonKey("messsage")
    protected String message;

    public TextMessageEvent(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
