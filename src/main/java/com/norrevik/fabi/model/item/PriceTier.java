/*
 * Holds one quantity and price pair from an item's cross_price list; ItemDetail.getCrossPriceTier
 * compares quantity against an order quantity to choose a tier price.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PriceTier implements Serializable {
    @SerializedName("quantity")
    private double quantity;

    @SerializedName("price")
    private double price;

    public PriceTier() {
    }

    public final double getPrice() {
        return price;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
