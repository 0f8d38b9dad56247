/*
 * Pair of an item id and a double quantity with no setters, kept in a TableLayout's order list.
 * The double type allows fractional quantities such as 0.5.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableOrderItem implements Serializable {
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("quantity")
    private double quantity;

    public TableOrderItem(String itemId, double quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() {
        return itemId;
    }

    public double getQuantity() {
        return quantity;
    }
}
