/*
 * Gson-mapped area extra data holding one background string, which stays "" when the JSON omits
 * it.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableBackground implements Serializable {

    @SerializedName("background")
    private String background = "";

    public String getBackground() {
        return background;
    }
}
