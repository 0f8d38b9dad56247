/*
 * Response wrapper holding one LatLng2 under JSON key point. setPoint is its only accessor, and
 * the point stays null until set.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseResponse;

import java.io.Serializable;

/**
 * Place location detail

 */

public class PlaceLocation extends BaseResponse implements Serializable {
    @SerializedName("point")
    protected LatLng2 point;

    public final void setPoint(LatLng2 point) {
        this.point = point;
    }
}
