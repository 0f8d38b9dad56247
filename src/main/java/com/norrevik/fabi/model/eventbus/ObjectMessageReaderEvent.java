/*
 * Wraps one SocketMessage, storing the constructor's reference without copying it, and exposes it
 * through getMessage.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.message.SocketMessage;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ObjectMessageReaderEvent implements Serializable {
    /**
     * Gson uses the annotation's key exactly as spelled, so renaming the field leaves the JSON key
     * unchanged, while editing the annotation changes it.
     */
    @SerializedName("messsage")
    protected SocketMessage message;

    public ObjectMessageReaderEvent(SocketMessage socketMessage) {
        this.message = socketMessage;
    }

    public final SocketMessage getMessage() {
        return this.message;
    }
}
