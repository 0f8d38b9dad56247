/*
 * Event naming an action that can also carry a location, a socket message, a text message and a
 * keyboard flag. The constructor sets only the action. The location, keyboard flag and action can
 * change later. The message and data fields have getters but no setters, so they are null unless
 * filled by deserialization.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.other.LocationInfo;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ActionDataLocationEvent implements Serializable {
    @SerializedName("action")
    protected String action;
    @SerializedName("location")
    private LocationInfo location;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private SocketMessage data;
    /**
     * keyboard is false until setKeyboard is called.
     */
    @SerializedName("keyboard")
    private boolean keyboard;

    public ActionDataLocationEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final LocationInfo getLocation() {
        return this.location;
    }

    public final String getMessage() {
        return this.message;
    }

    public final SocketMessage getData() {
        return this.data;
    }

    public final boolean getKeyboard() {
        return this.keyboard;
    }

    public final void setKeyboard(boolean keyboard) {
        this.keyboard = keyboard;
    }

    public final void setLocation(LocationInfo locationInfo) {
        this.location = locationInfo;
    }

    public final void setAction(String action) {
        this.action = action;
    }
}
