/*
 * Gson-mapped service license with an end date, product and service codes, and a trial flag; only
 * the trial flag can be read or changed from here.
 */
package com.norrevik.fabi.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceLicense implements Serializable {
    @SerializedName("dateEnd")
    private String dateEnd;
    @SerializedName("isTrial")
    private int isTrial = 1;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("serviceCode")
    private String serviceCode;

    public int getIsTrial() {
        return isTrial;
    }

    public void disableTrial() {
        isTrial = 0;
    }
}
