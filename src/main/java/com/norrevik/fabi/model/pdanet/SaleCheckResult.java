/*
 * Holds two Gson-mapped flags, success and saleFound, and declares no methods to read or change
 * them.
 */
package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of a sale check.
 */
public class SaleCheckResult implements Serializable {

    @SerializedName("success")
    private boolean success;

    @SerializedName("saleFound")
    private boolean saleFound;

}
