/*
 * One item's line in a revenue report: the inherited summary totals, the item's type, class and
 * identity, the quantity sold, per-date revenue rows and a display color. Only the name, quantity,
 * rows and color are exposed, and the color can be set after parsing.
 */
package com.norrevik.fabi.model.reportv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao doanh thu theo item.
 */
public class ItemReport extends ReportSummary implements Serializable {
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("item_class_id")
    private String itemClassId;
    @SerializedName("item_class_name")
    private String itemClassName;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("quantity_sold")
    private double quantitySold;
    @SerializedName("stt")
    private int stt;
    /**
     * There is no initializer here, so getListData returns null when the JSON has no list_data
     * key.
     */
    @SerializedName("list_data")
    private ArrayList<RevenueByDate> listData;
    @SerializedName("color")
    private String color;

    /**
     * Defaults to an empty string when the JSON has no order_by key; no accessor reads it.
     */
    @SerializedName(value = "order_by")
    private String orderBy = "";

    public final String getColor() {
        return color;
    }

    public final String getItemName() {
        return itemName;
    }

    public final ArrayList getListData() {
        return listData;
    }

    public final double getQuantitySold() {
        return quantitySold;
    }

    public final void setColor(String color) {
        this.color = color;
    }
}
