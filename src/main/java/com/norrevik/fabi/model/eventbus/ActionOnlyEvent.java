/*
 * Minimal event holding only an action string, fixed by the constructor. The field is protected,
 * so subclasses and the package can reach it.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ActionOnlyEvent implements Serializable {
    @SerializedName("action")
    protected String action;

    public ActionOnlyEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }
}
