package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-item-type sales row; quantity and net revenue are both double.
 */
public class ItemTypeSales implements Serializable {

    @b_2("item_type_id")
    private String itemTypeId;

    @b_2("item_type_name")
    private String itemTypeName;

    @b_2("quantity_sold")
    private double quantitySold;

    @b_2("revenue_net")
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
