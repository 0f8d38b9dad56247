/*
 * Latitude/longitude pair mapped to JSON keys lat and lon. With no setters, values come from the
 * constructor or deserialization, unchecked for range.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseResponse;

import java.io.Serializable;

/**
 * Toa do (lat, lon)

 */

public class LatLng2 extends BaseResponse implements Serializable {
    @SerializedName("lat")
    protected double latitude;
    @SerializedName("lon")
    protected double longitude;

    public LatLng2(double latitude, double longitude) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
