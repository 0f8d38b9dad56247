/*
 * Pairs a table id with its layout under the same keys DiningTable uses, table_id and extra_data.
 * Its setters fill it for serialization, and it has no getters.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableSnapshot implements Serializable {
    @SerializedName("table_id")
    private String tableId;
    @SerializedName("extra_data")
    private TableLayout extraData;

    public void setExtraData(TableLayout extraData) {
        this.extraData = extraData;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
