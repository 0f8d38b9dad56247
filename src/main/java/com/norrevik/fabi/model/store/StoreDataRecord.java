/*
 * Pairs a store uid with a raw data string; records are built from JSON through the app's shared
 * Gson instance.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDataRecord implements Serializable {
    public static final String CUSTOMER_TAG = "PM_CUSTOMER";

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("data")
    private String data;

    /**
     * Null or empty input returns null without parsing, so callers must check for null. Any other
     * text goes to Gson, and parse exceptions are not caught here.
     */
    public static StoreDataRecord fromJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return App.getInstance().getGson().fromJson(data, StoreDataRecord.class);
    }

    public String getData() {
        // Never returns null: a missing or empty data field comes back as "".
        return TextUtils.isEmpty(data) ? "" : data;
    }

    public String getStoreUid() {
        return storeUid;
    }
}
