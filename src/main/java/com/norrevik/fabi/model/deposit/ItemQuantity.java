package com.norrevik.fabi.model.deposit;

import java.io.Serializable;

/**
 * Item name with a double quantity. itemId is mapped from JSON but has no getter.
 */
public class ItemQuantity implements Serializable {
    @json.JsonKey("item_id")
    private String itemId;
    @json.JsonKey("item_name")
    private String itemName;
    @json.JsonKey("quantity")
    private double quantity;

    public final String getItemName() {
        return this.itemName;
    }

    public final double getQuantity() {
        return this.quantity;
    }
}
