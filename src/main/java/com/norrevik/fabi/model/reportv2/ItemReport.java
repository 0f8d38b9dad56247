package com.norrevik.fabi.model.reportv2;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bao cao doanh thu theo item.
 */
public class ItemReport extends ReportSummary implements Serializable {
    /**
     * A revenue row for one item, with a per-date breakdown in listData.
     */
    @JsonKey("item_type_id")
    private String itemTypeId;
    @JsonKey("item_type_name")
    private String itemTypeName;
    @JsonKey("item_class_id")
    private String itemClassId;
    @JsonKey("item_class_name")
    private String itemClassName;
    @JsonKey("item_id")
    private String itemId;
    @JsonKey("item_name")
    private String itemName;
    @JsonKey("quantity_sold")
    private double quantitySold;
    @JsonKey("stt")
    private int stt;
    /**
     * Has no initializer, so getListData can return null when the list was never filled.
     */
    @JsonKey("list_data")
    private ArrayList<RevenueByDate> listData;
    @JsonKey("color")
    private String color;

    @JsonKey(value = "order_by")
    private String orderBy = "";

    /**
     * Stays null until setColor is called.
     */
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
