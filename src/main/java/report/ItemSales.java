/*
 * Holds one item's sales line from JSON: its id and name, the id and name of its item type, the
 * quantity sold and the net revenue. It reads the same item_type_id key that ItemTypeSales reads.
 * itemTypeName is stored but has no getter, and there are no setters.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ItemSales implements Serializable {

    @SerializedName("item_id")
    private String itemId;

    @SerializedName("item_name")
    private String itemName;

    @SerializedName("item_type_id")
    private String itemTypeId;

    @SerializedName("item_type_name")
    private String itemTypeName;

    @SerializedName("quantity_sold")
    private double quantitySold;

    @SerializedName("revenue_net")
    private double revenueNet;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public double getQuantitySold() {
        return quantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
