/*
 * Serializable Gson record of sales totals for one item type, with per-item ItemSales rows under
 * "items". The id and name getters fall back to fixed strings when the field is null or empty, so
 * callers that group or display types get a non-null value. The copy constructor carries over the
 * header fields but starts its own empty items list.
 */
package app.report2;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemTypeSales implements Serializable {

    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("total_count")
    private double totalCount;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("items")
    private ArrayList<ItemSales> items;

    /**
     * Objects built in code start with an empty items list rather than null.
     */
    public ItemTypeSales() {
        this.items = new ArrayList<>();
    }

    public ItemTypeSales(ItemTypeSales src) {
        // Rows are not copied: the new object gets a fresh empty list, so items must be added
        // again if needed.
        this.items = new ArrayList<>();
        this.itemTypeId = src.itemTypeId;
        this.itemTypeName = src.itemTypeName;
        this.totalAmount = src.totalAmount;
        this.totalCount = src.totalCount;
    }

    /**
     * @return the totalAmount
     */
    public final double getTotalAmount() {
        return this.totalAmount;
    }

    /**
     * @return the itemTypeId
     */
    public final String getItemTypeId() {
        // Every type with a null or empty id reports the same key, ITEM_TYPE_OTHER, so such types
        // group together under one id.
        if (TextUtils.isEmpty(this.itemTypeId)) {
            return "ITEM_TYPE_OTHER";
        }
        return this.itemTypeId;
    }

    /**
     * @return the itemTypeName
     */
    public final String getItemTypeName() {
        // The name falls back the same way, to the literal string returned here.
        if (TextUtils.isEmpty(this.itemTypeName)) {
            return "Orther";
        }
        return this.itemTypeName;
    }

    /**
     * @return the totalCount
     */
    public final double getTotalCount() {
        return this.totalCount;
    }

    /**
     * @param d the totalAmount to set
     */
    public final void setTotalAmount(double d) {
        this.totalAmount = d;
    }

    /**
     * @param str the itemTypeId to set
     */
    public final void setItemTypeId(String str) {
        this.itemTypeId = str;
    }

    /**
     * @param str the itemTypeName to set
     */
    public final void setItemTypeName(String str) {
        this.itemTypeName = str;
    }

    /**
     * @param d the totalCount to set
     */
    public final void setTotalCount(double d) {
        this.totalCount = d;
    }
}
