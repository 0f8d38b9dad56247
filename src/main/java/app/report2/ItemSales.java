package app.report2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Sales for one item. itemId can be set but has no getter. The name and type id getters return raw
 * values, which may be null. quantity is a double, so it can hold fractional amounts.
 */
public class ItemSales implements Serializable {

    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("revenue")
    private double revenue;

    /**
     * @return the itemName
     */
    public final String getItemName() {
        return this.itemName;
    }

    /**
     * @return the itemTypeId
     */
    public final String getItemTypeId() {
        return this.itemTypeId;
    }

    /**
     * @return the quantity
     */
    public final double getQuantity() {
        return this.quantity;
    }

    /**
     * @return the revenue
     */
    public final double getRevenue() {
        return this.revenue;
    }

    /**
     * @param str the itemId to set
     */
    public final void setItemId(String str) {
        this.itemId = str;
    }

    /**
     * @param str the itemName to set
     */
    public final void setItemName(String str) {
        this.itemName = str;
    }

    /**
     * @param str the itemTypeId to set
     */
    public final void setItemTypeId(String str) {
        this.itemTypeId = str;
    }

    /**
     * @param d the quantity to set
     */
    public final void setQuantity(double d) {
        this.quantity = d;
    }

    /**
     * @param d the revenue to set
     */
    public final void setRevenue(double d) {
        this.revenue = d;
    }
}
