/*
 * Holds an error reply read by Gson: a numeric code, a message and an optional result code, with
 * setters for code and message and a toString for logs.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ErrorMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected String message;

    /**
     * This is a boxed Integer, so it stays null when the key is absent, while code falls back to
     * 0. This class has no setter for it.
     */
    @SerializedName("resultCode")
    protected Integer resultCode;


    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final Integer getResultCode() {
        return resultCode;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints only message and code; resultCode is not part of the string.
        builder.append("ErrorMessage{[message = ").append(this.message).append(", code=").append(this.code).append("}");
        return builder.toString();
    }

}
