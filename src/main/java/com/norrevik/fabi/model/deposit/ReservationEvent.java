/*
 * Carries a reservation push event: two store identifiers, an event name and the Reservation it
 * concerns, all filled by Gson. Unlike the Reservation it holds, it is not Serializable.
 */
package com.norrevik.fabi.model.deposit;

import com.google.gson.annotations.SerializedName;

public class ReservationEvent {
    /**
     * Check getEvent() against these names with equals. An event string that matches neither
     * constant falls outside both cases.
     */
    public static final String CHANGE_RESERVATION_EVENT = "RESERVATION_CHANGE";
    public static final String NEW_RESERVATION_EVENT = "RESERVATION_NEW";
    @SerializedName("fb_store_id")
    private String fbStoreId;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("event")
    private String event;
    @SerializedName("reservation")
    private Reservation reservation;

    public final String getEvent() {
        return this.event;
    }

    public final Reservation getReservation() {
        return this.reservation;
    }
}
