/*
 * Holds one item's id, name and quantity from JSON. Quantity is a double, so fractional amounts
 * survive parsing, and only the name and quantity have getters.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ItemQuantity implements Serializable {
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("quantity")
    private double quantity;

    public final String getItemName() {
        return this.itemName;
    }

    public final double getQuantity() {
        return this.quantity;
    }
}
