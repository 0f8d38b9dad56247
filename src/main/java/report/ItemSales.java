package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-item sales row. itemTypeId holds the same kind of id as ItemTypeSales; a null itemName is
 * returned as is, with no fallback.
 */
public class ItemSales implements Serializable {

    @b_2("item_id")
    private String itemId;

    @b_2("item_name")
    private String itemName;

    @b_2("item_type_id")
    private String itemTypeId;

    @b_2("item_type_name")
    private String itemTypeName;

    @b_2("quantity_sold")
    private double quantitySold;

    @b_2("revenue_net")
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
