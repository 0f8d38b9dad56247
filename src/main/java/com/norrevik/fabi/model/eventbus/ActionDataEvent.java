package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

/**
 * The action is fixed at construction. The string payload stays null until setData is called.
 */
public class ActionDataEvent implements Serializable {
    @json.JsonKey("action")
    private String action;
    @json.JsonKey("data")
    private String data;

    public ActionDataEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
