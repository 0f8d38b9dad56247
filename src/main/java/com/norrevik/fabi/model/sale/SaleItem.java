/*
 * Holds one line of a sale, for JSON through Gson: an item name that is empty by default, a
 * quantity and an amount. Quantity is a double, so fractional quantities fit. Nothing here links
 * the amount to the quantity; each is stored exactly as it is set.
 */
package com.norrevik.fabi.model.sale;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SaleItem implements Serializable {
    @SerializedName("item_name")
    private String itemName = "";
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("amount")
    private double amount;

    public final double getAmount() {
        return amount;
    }

    public final String getItemName() {
        return itemName;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
