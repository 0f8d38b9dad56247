package com.norrevik.fabi.model.deposit;

import java.io.Serializable;

/**
 * Read-only food line of a reservation; there are no setters, so the JSON mapping fills the
 * fields. Quantity is a double, so fractional quantities are kept.
 */
public class ReservationFood implements Serializable {
    @json.JsonKey("item_id")
    private String itemId;
    @json.JsonKey("item_name")
    private String itemName;
    @json.JsonKey("note")
    private String note;
    @json.JsonKey("price")
    private double price;
    @json.JsonKey("quantity")
    private double quantity;
    @json.JsonKey("item_type_id")
    private String itemTypeId;
    @json.JsonKey("parent_id")
    private String parentId;
    @json.JsonKey("package_id")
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
