/*
 * Holds one item type's id, name, quantity sold and net revenue, as read by Gson from JSON. Every
 * field has a getter and none has a setter, so the values stay fixed once parsed.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ItemTypeSales implements Serializable {

    @SerializedName("item_type_id")
    private String itemTypeId;

    @SerializedName("item_type_name")
    private String itemTypeName;

    @SerializedName("quantity_sold")
    private double quantitySold;

    @SerializedName("revenue_net")
    private double revenueNet;

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public double getQuantitySold() {
        return quantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }
}
