package com.norrevik.fabi.model.deposit;

import java.io.Serializable;

/**
 * Only code is exposed. name is mapped but has no getter.
 */
public class ReservationTable implements Serializable {
    @json.JsonKey("code")
    private String code;
    @json.JsonKey("name")
    private String name;

    public final String getCode() {
        return this.code;
    }
}
