/*
 * Holds one order line item that Gson binds to JSON keys, and adds a few derived values.
 * isPackaged decides from packageId whether the line belongs to a package, isEatWith turns the
 * integer flag into a boolean, and getSubtotal rounds a product of the numeric fields.
 * Initializers set discount, quantity, createdAt and eatWith to zero and note and packageId to an
 * empty string, and these values stay when Gson finds no key for them.
 */
package app.model.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {
    @SerializedName(value = "discount")
    private double discount = 0;
    @SerializedName(value = "quantity")
    private double quantity = 0;
    @SerializedName(value = "price")
    private double price;
    @SerializedName(value = "note")
    private String note = "";
    @SerializedName(value = "is_eat_with")
    private int eatWith = 0;
    @SerializedName(value = "item_name")
    private String itemName;
    @SerializedName(value = "item_type_id")
    private String itemTypeId;
    @SerializedName(value = "item_id")
    private String itemId;
    @SerializedName(value = "parent_id")
    private String parentId;
    @SerializedName(value = "amount")
    private double amount;
    @SerializedName(value = "created_at")
    private long createdAt = 0;
    @SerializedName(value = "package_id")
    private String packageId = "";

    public final double getDiscount() {
        return discount;
    }

    /**
     * Math.round on a double returns a long, so the result is a whole number widened back to
     * double, and halves round up. For example, 0.5 × 3 × 1001 = 1501.5 gives 1502.
     */
    public final double getSubtotal() {
        return Math.round(discount * quantity * price);
    }

    public final int getEatWith() {
        return eatWith;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getItemTypeId() {
        return itemTypeId;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getNote() {
        return note;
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

    // Package ids starting with "C*" do not count as a package
    public final boolean isPackaged() {
        // TextUtils.isEmpty covers both null and "", so a null or empty packageId gives false.
        // "C*12" also gives false, and "P1" gives true.
        return !TextUtils.isEmpty(packageId) && !packageId.startsWith("C*");
    }

    public final boolean isEatWith() {
        // Only the value 1 counts as true; 0, 2 and -1 all give false.
        return eatWith == 1;
    }
    public final void setDiscount (double d) {
        discount = d;
    }


    public final void setEatWith(int eatWith) {
        this.eatWith = eatWith;
    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
