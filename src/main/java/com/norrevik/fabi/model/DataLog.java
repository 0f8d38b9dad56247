/*
 * Log row that Gson maps from JSON. parseList turns a JSON array into a list through the app-wide
 * Gson instance, and the accessors read and write the id, transaction id, table name and data
 * payload.
 */
package com.norrevik.fabi.model;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataLog {

    public static final String LOG_PRINT_ORDER_HUB_TAG = "LOG_PRINT_ORDER_HUB";

    @SerializedName("id")
    private long id;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("table_name")
    private String tableName;
    @SerializedName("data")
    private String data;
    /**
     * This field reuses the "tran_id" name. Gson skips transient fields by default, so tranId
     * alone receives that key unless the app's Gson is set up otherwise.
     */
    @SerializedName("tran_id")
    private transient long tranNumber;

    public static ArrayList<DataLog> parseList(String json) {
        // The anonymous TypeToken subclass keeps the full ArrayList<DataLog> type, which erasure
        // would otherwise lose, so Gson builds DataLog elements.
        Type type = new TypeToken<ArrayList<DataLog>>() {
        }.getType();
        return App.getInstance().getGson().fromJson(json, type);
    }

    public final String getData() {
        return data;
    }

    public final long getId() {
        return id;
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getTranId() {
        return tranId;
    }

    public final void setData(String s) {
        data = s;
    }

    public final void setId(long l) {
        id = l;
    }

    public final void setTableName(String s) {
        tableName = s;
    }

    public final void setTranId(String s) {
        tranId = s;
    }


}
