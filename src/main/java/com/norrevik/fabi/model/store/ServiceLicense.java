package com.norrevik.fabi.model.store;

import json.JsonKey;

import java.io.Serializable;

/**
 * isTrial starts at 1, and only disableTrial moves it to 0.
 */
public class ServiceLicense implements Serializable {
    @JsonKey("dateEnd")
    private String dateEnd;
    @JsonKey("isTrial")
    private int isTrial = 1;
    @JsonKey("productCode")
    private String productCode;
    @JsonKey("serviceCode")
    private String serviceCode;

    public int getIsTrial() {
        return isTrial;
    }

    public void disableTrial() {
        isTrial = 0;
    }
}
