package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

/**
 * The action is fixed at construction. The message stays null until setMessage is called.
 */
public class ActionMessageEvent implements Serializable {
    @json.JsonKey("action")
    protected String action;
    @json.JsonKey("message")
    private String message;

    public ActionMessageEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
