package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

/**
 * Carries only an action name, fixed at construction.
 */
public class ActionOnlyEvent implements Serializable {
    @json.JsonKey("action")
    protected String action;

    public ActionOnlyEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }
}
