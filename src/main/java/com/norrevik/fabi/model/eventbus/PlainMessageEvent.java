/*
 * Holds one string message from the constructor with no getter, so only subclasses, the package or
 * serialization can read it.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PlainMessageEvent implements Serializable {
    @SerializedName("messsage")
    protected String message;

    public PlainMessageEvent(String message) {
        this.message = message;
    }
}
