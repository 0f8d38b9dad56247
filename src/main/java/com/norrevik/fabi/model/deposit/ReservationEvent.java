package com.norrevik.fabi.model.deposit;

/**
 * Reservation change notice. Compare event against the constants below to tell a new booking from
 * a changed one.
 */
public class ReservationEvent {
    public static final String CHANGE_RESERVATION_EVENT = "RESERVATION_CHANGE";
    public static final String NEW_RESERVATION_EVENT = "RESERVATION_NEW";
    @json.JsonKey("fb_store_id")
    private String fbStoreId;
    @json.JsonKey("store_uid")
    private String storeUid;
    @json.JsonKey("event")
    private String event;
    @json.JsonKey("reservation")
    private Reservation reservation;

    public final String getEvent() {
        return this.event;
    }

    public final Reservation getReservation() {
        return this.reservation;
    }
}
