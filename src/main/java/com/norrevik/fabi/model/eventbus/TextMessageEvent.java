/*
 * Wraps one text message set by the constructor and exposed through getMessage. It is null if the
 * constructor is given null.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class TextMessageEvent implements Serializable {
    @SerializedName("messsage")
    protected String message;

    public TextMessageEvent(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
