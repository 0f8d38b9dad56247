package com.norrevik.fabi.model.table;

import json.JsonKey;

import java.io.Serializable;

/**
 * No no-arg constructor. quantity is a double, so fractional amounts are allowed.
 */
public class TableOrderItem implements Serializable {
    @JsonKey("item_id")
    private String itemId;
    @JsonKey("quantity")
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
