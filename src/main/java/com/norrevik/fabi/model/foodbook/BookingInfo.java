package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;

import json.JsonKey;

/**
 * Booking details mapped from JSON. Hour and minute are separate integers, and bookDate is a
 * string.
 */
public class BookingInfo implements Serializable {
    @JsonKey("Number_People")
    private int numberPeople;
    @JsonKey("Book_Date")
    private String bookDate;
    @JsonKey("Hour")
    private int hour;
    @JsonKey("Minute")
    private int minute;
}
