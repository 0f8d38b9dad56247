/*
 * Holds a booking's party size, date text, hour and minute as Gson-mapped fields with capitalised
 * JSON keys and no accessors.
 */
package com.norrevik.fabi.model.foodbook;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BookingInfo implements Serializable {
    @SerializedName("Number_People")
    private int numberPeople;
    @SerializedName("Book_Date")
    private String bookDate;
    @SerializedName("Hour")
    private int hour;
    @SerializedName("Minute")
    private int minute;
}
