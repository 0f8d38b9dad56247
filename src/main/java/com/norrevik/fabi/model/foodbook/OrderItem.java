/*
 * Represents one line of an order with a price, a quantity and a fractional discount, and derives
 * the line's rounded net amount and rounded discount amount. A line can point at a parent line
 * through parentId, which hasParent uses to tell sub-items apart from top-level ones.
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Item_Id")
    private String itemId = "";

    @SerializedName("Item_Name")
    private String itemName = "";

    @SerializedName("User_Id")
    private String userId = "";

    @SerializedName("Item_Type_Id")
    private String itemTypeId = "";

    @SerializedName("Quantity")
    private double quantity = 0;

    @SerializedName("Note")
    private String note = "";

    @SerializedName("Discount")
    private double discount = 0;

    @SerializedName("Foc")
    private double foc = 0;

    @SerializedName("Package_Id")
    private String packageId = "";

    @SerializedName("Parent_Id")
    private String parentId;

    @SerializedName("Price")
    private double price;

    public OrderItem() {
    }

    /**
     * Rounds the net line value to a whole number: price 25000, discount 0.1 and quantity 2 give
     * 25000 × 0.9 × 2 = 45000. Math.round returns a long, which is widened back to double.
     */
    public final double getDiscountedAmount() {
        return Math.round((price * (1 - discount) * quantity));
    }


    public final double getDiscount() {
        return discount;
    }

    /**
     * Rounds the discount part separately: with the same numbers, 0.1 × 2 × 25000 = 5000. Because
     * each figure is rounded on its own, this result plus getDiscountedAmount can differ by one
     * from price × quantity.
     */
    public final double getDiscountTotal() {
        return Math.round(discount * quantity * price);
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getPackageId() {
        return packageId;
    }

    public final String getParentId() {
        return parentId;
    }

    public final double getPrice() {
        return price;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getNote() {
        return note;
    }

    /**
     * A line whose parentId is empty, or equal to its own itemId, is treated as top-level, so
     * setting parentId to the item's own id does not mark the line as a child.
     */
    public final boolean hasParent() {
        return !TextUtils.isEmpty(parentId) && !parentId.equals(itemId);
    }

    public final void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public final void setParentId(String xValue) {
        parentId = xValue;
    }

    public final void setNote(String newNote) {
        note = newNote;
    }

    /**
     * tStyle is stored as itemId, tId as itemTypeId and priceSale as price. Fields not passed keep
     * their defaults, which leaves parentId null.
     */
    public OrderItem(
            String tId,
            String tStyle,
            String tName,
            double quantity,
            double discount,
            double priceSale) {
        this.itemTypeId = tId;
        this.itemId = tStyle;
        this.itemName = tName;
        this.quantity = quantity;
        this.discount = discount;
        this.price = priceSale;
    }
}
