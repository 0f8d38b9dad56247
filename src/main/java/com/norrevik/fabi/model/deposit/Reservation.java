/*
 * Models a table booking with its deposit, as read by Gson: booking and order identifiers, party
 * size, reserved foods and tables, customer contact, the deposit amount with its payment method,
 * and a status string. Getters expose most fields. Setters exist only for the identifiers and
 * status, so code can restamp a parsed reservation without touching its contents. The foods and
 * tables lists start empty, so they are non-null when their keys are absent.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class Reservation implements Serializable {
    public static final String BOOKING_ITEM_TYPE = "BOOKING_ITEM";
    /**
     * Compare the status string with equals, not ==, since a parsed status is a separate String
     * instance from this literal.
     */
    public static final String RECEIVED_STATUS = "RECEIVED";
    @SerializedName("booking_code")
    private String bookingCode;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("code")
    private String code;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("peo_count")
    private long peoCount;
    @SerializedName("foods")
    private ArrayList<ReservationFood> foods = new ArrayList<>();
    @SerializedName("tables")
    private ArrayList<ReservationTable> tables = new ArrayList<>();
    /**
     * processTime is a raw long. This class attaches no unit to it and does not convert it.
     */
    @SerializedName("process_time")
    private long processTime;
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("customer_phone")
    private String customerPhone;
    @SerializedName("note_deposit")
    private String noteDeposit;
    /**
     * depositAmount is 0.0 when deposit_amount is absent, which looks the same as an explicit zero
     * deposit.
     */
    @SerializedName("deposit_amount")
    private double depositAmount;
    @SerializedName("deposit_payment_name")
    private String depositPaymentName;
    @SerializedName("deposit_payment_id")
    private String depositPaymentId;
    @SerializedName("status")
    private String status;

    public final String getBookingCode() {
        return this.bookingCode;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final String getCustomerPhone() {
        return this.customerPhone;
    }

    public final double getDepositAmount() {
        return this.depositAmount;
    }

    public final String getDepositPaymentId() {
        return this.depositPaymentId;
    }

    public final String getDepositPaymentName() {
        return this.depositPaymentName;
    }

    /**
     * Returns the live list as a raw ArrayList whose elements are ReservationFood, so edits made
     * through it change this reservation.
     */
    public final ArrayList getFoods() {
        return this.foods;
    }

    public final String getNoteDeposit() {
        return this.noteDeposit;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final long getPeoCount() {
        return this.peoCount;
    }

    public final long getProcessTime() {
        return this.processTime;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Returns the live list as a raw ArrayList of ReservationTable elements, and it is shared in
     * the same way.
     */
    public final ArrayList getTables() {
        return this.tables;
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

    /**
     * Overwrites the parsed status with any string and does no validation, for example setting
     * RECEIVED_STATUS.
     */
    public final void setStatus(String status) {
        this.status = status;
    }
}
