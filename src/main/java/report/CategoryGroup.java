package report;

import java.io.Serializable;
import java.util.ArrayList;

import mc.b_2;

/**
 * Per-item-class group with daily rows. detailList has no initializer, so it is null when the data
 * lacks list_data, unlike the lists in SalesSummary.
 */
public class CategoryGroup implements Serializable {

    @b_2("stt")
    private int sequenceNumber;

    @b_2("item_class_id")
    private String itemClassId;

    @b_2("item_class_name")
    private String itemClassName;

    @b_2("total_quantity_sold")
    private double totalQuantitySold;

    @b_2("total_revenue_gross")
    private double totalRevenueGross;

    @b_2("total_discount_amount")
    private double totalDiscountAmount;

    @b_2("revenue_net")
    private double revenueNet;

    /**
     * Mutable so a display colour can be assigned after loading; any value later given to
     * Color.parseColor must be parseable.
     */
    @b_2("color")
    private String color;

    @b_2("list_data")
    private ArrayList<DailyQuantitySales> detailList;

    public String getColor() {
        return color;
    }

    public String getItemClassName() {
        return itemClassName;
    }

    /**
     * Raw list whose elements are DailyQuantitySales.
     */
    public ArrayList getDetailList() {
        return detailList;
    }

    public double getTotalQuantitySold() {
        return totalQuantitySold;
    }

    public double getRevenueNet() {
        return revenueNet;
    }


    public void setColor(String color) {
        this.color = color;
    }
}
