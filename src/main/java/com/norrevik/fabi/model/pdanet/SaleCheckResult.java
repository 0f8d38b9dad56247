package com.norrevik.fabi.model.pdanet;

import json.JsonKey;

import java.io.Serializable;

/**
 * Result of a sale check.
 */
public class SaleCheckResult implements Serializable {

    /**
     * No accessors are defined here. Both flags default to false.
     */
    @JsonKey("success")
    private boolean success;

    @JsonKey("saleFound")
    private boolean saleFound;

}
