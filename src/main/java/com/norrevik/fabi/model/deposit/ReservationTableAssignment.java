package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outgoing assignment of tables to a booking. The identifiers have setters only, and tables are
 * added through the list returned by getTableIds.
 */
public class ReservationTableAssignment implements Serializable {
    @json.JsonKey("code")
    private String code;
    @json.JsonKey("booking_code")
    private String bookingCode;
    @json.JsonKey("order_id")
    private String orderId;
    @json.JsonKey("pos_parent")
    private String posParent;
    @json.JsonKey("area_id")
    private String areaId;
    /**
     * Starts empty. getTableIds returns this same list, so anything added to it is carried by this
     * object.
     */
    @json.JsonKey("table_ids")
    private ArrayList<String> tableIds = new ArrayList<>();

    public final ArrayList getTableIds() {
        return this.tableIds;
    }

    public final void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public final void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setPosParent(String posParent) {
        this.posParent = posParent;
    }
}
