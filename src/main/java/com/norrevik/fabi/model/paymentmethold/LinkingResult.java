/*
 * Gson-mapped result of a linking request with a status string and a pos id; getLinkingResult()
 * returns the status, which can be compared with the COMPLETED and CANCELED constants declared
 * here.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkingResult implements Serializable {

    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_CANCELED = "CANCELED";

    @SerializedName("linkingResult")
    private String linkingResult;

    @SerializedName("posId")
    private String posId;

    public final String getLinkingResult() {
        return this.linkingResult;
    }
}
