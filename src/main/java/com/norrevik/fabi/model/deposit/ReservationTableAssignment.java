/*
 * Collects the identifiers for assigning tables to a booking. Setters fill the code, booking code,
 * order id, parent and area, and table ids go in by appending to the list that getTableIds
 * returns. With Gson's default settings, fields still null are left out of the JSON it writes.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ReservationTableAssignment implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("booking_code")
    private String bookingCode;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("area_id")
    private String areaId;
    @SerializedName("table_ids")
    private ArrayList<String> tableIds = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding ids through it is the only way to fill it. It
     * starts empty rather than null.
     */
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
