/*
 * Gson model of one data log row (id, table name, data text and tran id). parseList turns a JSON
 * array into a list of these rows.
 */
package com.norrevik.fabi.model;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmDataLog {
    @SerializedName("id") private long dataLogId;
    @SerializedName("table_name") private String tableName;
    @SerializedName("data") private String data;
    @SerializedName("tran_id") private String tranId;
    /**
     * Gson excludes transient fields by default, so this second tran_id mapping is not bound and
     * only tranId receives the value.
     */
    @SerializedName("tran_id") private transient long tranIdValue;

    public static ArrayList<DmDataLog> parseList(String json){
        // Gson builds an ArrayList for a List type token, and the declared return type relies on
        // that.
        Type type = new TypeToken<List<DmDataLog>>(){}.getType();
        return App.getInstance().getGson().fromJson(json, type);
    }

    public String getData() {
        return data;
    }

    public long getDataLogId() {
        return dataLogId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTranId() {
        return tranId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataLogId(long dataLogId) {
        this.dataLogId = dataLogId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
