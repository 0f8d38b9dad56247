/*
 * Event carrying an action name fixed at construction and an optional string payload added with
 * setData. The data stays null until set.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ActionDataEvent implements Serializable {
    @SerializedName("action")
    private String action;
    @SerializedName("data")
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
