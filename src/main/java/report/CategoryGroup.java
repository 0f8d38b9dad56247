/*
 * Holds one item-class row of a report as Gson maps it from JSON. It carries totals for quantity,
 * gross, discount and net revenue, a colour string and a nested per-day list of DailyQuantitySales
 * entries. Only some fields have getters, and colour is the only field that can be changed after
 * parsing.
 */
package report;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CategoryGroup implements Serializable {

    @SerializedName("stt")
    private int sequenceNumber;

    @SerializedName("item_class_id")
    private String itemClassId;

    @SerializedName("item_class_name")
    private String itemClassName;

    @SerializedName("total_quantity_sold")
    private double totalQuantitySold;

    @SerializedName("total_revenue_gross")
    private double totalRevenueGross;

    @SerializedName("total_discount_amount")
    private double totalDiscountAmount;

    @SerializedName("revenue_net")
    private double revenueNet;

    @SerializedName("color")
    private String color;

    @SerializedName("list_data")
    private ArrayList<DailyQuantitySales> detailList;

    public String getColor() {
        return color;
    }

    public String getItemClassName() {
        return itemClassName;
    }

    /**
     * Returns the parsed list itself as a raw ArrayList, so callers must cast its elements to
     * DailyQuantitySales. Any change a caller makes to the list also changes this group.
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
