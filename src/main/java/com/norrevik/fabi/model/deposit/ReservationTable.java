/*
 * Holds a reserved table's code and name from JSON. Only the code is exposed, and it is null if
 * the key is absent.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ReservationTable implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public final String getCode() {
        return this.code;
    }
}
