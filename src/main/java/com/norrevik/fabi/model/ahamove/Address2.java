/*
 * Gson-mapped address properties of a delivery point. Only name has a getter and setter; county,
 * id, locality, region and street are touched solely by serialization.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address2 implements Serializable {
    @SerializedName("county")
    protected String county;
    @SerializedName("id")
    protected String id;
    @SerializedName("locality")
    protected String locality;
    @SerializedName("name")
    protected String name;
    @SerializedName("region")
    protected String region;
    @SerializedName("street")
    protected String street;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
