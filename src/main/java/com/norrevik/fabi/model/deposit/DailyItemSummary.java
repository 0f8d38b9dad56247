/*
 * Groups the item quantities recorded under one date value, as parsed from the date and items
 * keys.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class DailyItemSummary implements Serializable {
    @SerializedName("date")
    private long date;
    @SerializedName("items")
    private ArrayList<ItemQuantity> items = new ArrayList<>();

    public final long getDate() {
        return this.date;
    }

    /**
     * Returns the live list as a raw ArrayList, not a copy, so callers cast its elements to
     * ItemQuantity and any change they make alters this summary.
     */
    public final ArrayList getItems() {
        return this.items;
    }
}
