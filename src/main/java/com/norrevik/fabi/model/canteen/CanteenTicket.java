/*
 * Canteen ticket record serialized with Gson that holds a point-of-sale id, its parent id, a
 * ticket id and a status string. Callers fill in the ids through setters and move the status to
 * completed with markCompleted.
 */
package com.norrevik.fabi.model.canteen;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class CanteenTicket implements Serializable {
    /**
     * Status is a plain string field; these constants are the values this class names, and its own
     * code writes only STATUS_COMPLETED.
     */
    public static final String STATUS_AVAILABLE = "AVAILABLE";
    public static final String STATUS_UNAVAILABLE = "UNAVAILABLE";
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_EXPIRED = "EXPIRED";
    public static final String STATUS_USED = "USED";
    @SerializedName("pos_id")
    protected String posId;
    @SerializedName("status")
    protected String status;
    @SerializedName("pos_parent")
    protected String posParent;
    @SerializedName("ticket_id")
    protected String ticketId;

    public final void setPosId(String posId){
        this.posId = posId;
    }

    public final void setPosParent(String posParent){
        this.posParent = posParent;
    }

    public final void markCompleted(){
        this.status = STATUS_COMPLETED;
    }

    public final void setTicketId(String ticketId){
        this.ticketId = ticketId;
    }

}
