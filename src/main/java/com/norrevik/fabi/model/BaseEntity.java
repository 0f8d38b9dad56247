/*
 * Serializable base with one Gson-mapped field, Is_Active, which starts at 0 and has no accessor
 * here.
 */
package com.norrevik.fabi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Is_Active")
    private int isActive = 0;
}
