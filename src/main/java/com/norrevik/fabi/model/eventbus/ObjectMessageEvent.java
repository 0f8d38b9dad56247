/*
 * Wraps the SocketMessage reference given to the constructor, stored as is. There is no getter, so
 * only subclasses, the package or serialization can read it.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.message.SocketMessage;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ObjectMessageEvent implements Serializable {
    @SerializedName("messsage")
    protected SocketMessage message;

    public ObjectMessageEvent(SocketMessage socketMessage) {
        this.message = socketMessage;
    }
}
