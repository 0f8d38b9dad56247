package com.norrevik.fabi.model.ahamove;

import json.JsonKey;

import java.io.Serializable;

/**
 * Address fields mapped from JSON. Only name is exposed through accessors.
 */
public class Address2 implements Serializable {
    @JsonKey("county")
    protected String county;
    @JsonKey("id")
    protected String id;
    @JsonKey("locality")
    protected String locality;
    @JsonKey("name")
    protected String name;
    @JsonKey("region")
    protected String region;
    @JsonKey("street")
    protected String street;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
