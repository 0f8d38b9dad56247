/*
 * Read-only snapshot of one named canteen stock entry, filled by Gson from snake_case keys. It
 * pairs a "pre" set and a "now" set of count, completed and stock figures, so callers can compare
 * the two. There are no setters, so values come only from deserialization or from subclasses
 * through the protected fields.
 */
package com.norrevik.fabi.model.canteen;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class CanteenStockReport implements Serializable {
    @SerializedName("name")            protected String name;
    @SerializedName("pre_count")       protected double preCount;
    @SerializedName("pre_completed")   protected double preCompleted;
    @SerializedName("pre_stock")       protected double preStock;
    @SerializedName("now_count")       protected double nowCount;
    @SerializedName("now_completed")   protected double nowCompleted;
    @SerializedName("now_stock")       protected double nowStock;

    public final String getName(){ return name; }

    public final double getNowCompleted() {
        return nowCompleted;
    }

    public final double getNowCount() {
        return nowCount;
    }

    public final double getNowStock() {
        return nowStock;
    }

    public final double getPreCompleted() {
        return preCompleted;
    }

    public final double getPreCount() {
        return preCount;
    }

    public final double getPreStock() {
        return preStock;
    }
}
