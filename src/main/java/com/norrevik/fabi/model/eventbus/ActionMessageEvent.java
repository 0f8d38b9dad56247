/*
 * Event pairing an action name, set by the constructor, with a text message added later.
 * getMessage returns null if setMessage never ran, and because action is protected, subclasses can
 * change it.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ActionMessageEvent implements Serializable {
    @SerializedName("action")
    protected String action;
    @SerializedName("message")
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
