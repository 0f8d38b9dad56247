/*
 * Holds one reserved food line inside a Reservation, read from JSON. Every field has a getter and
 * none has a setter, so a parsed line cannot be changed through this class.
 */
package com.norrevik.fabi.model.deposit;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ReservationFood implements Serializable {
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("note")
    private String note;
    /**
     * Price and quantity are kept apart and no line total is computed here, so a caller multiplies
     * them. For example, 45000.0 × 2.0 gives 90000.0.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("item_type_id")
    private String itemTypeId;
    /**
     * parentId and packageId are plain string references that are not resolved here, and they are
     * null when their keys are absent.
     */
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("package_id")
    private String packageId;

    public final String getItemId() {
        return this.itemId;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final String getItemTypeId() {
        return this.itemTypeId;
    }

    public final String getNote() {
        return this.note;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    public final String getParentId() {
        return this.parentId;
    }

    public final double getPrice() {
        return this.price;
    }

    public final double getQuantity() {
        return this.quantity;
    }
}
