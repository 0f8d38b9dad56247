/*
 * Position, size, seat count, colour, font size and item list of a dining table, stored as a
 * DiningTable's extra_data. The field defaults (250 by 200 at the origin, 8 seats) remain when the
 * JSON omits a key. The font size is kept as text and parsed on each read.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableLayout implements Serializable {
    @SerializedName("xleft")
    private int xLeft = 0;
    @SerializedName("yTop")
    private int yTop = 0;
    @SerializedName("width")
    private int width = 250;
    @SerializedName("height")
    private int height = 200;
    @SerializedName("seats_number")
    private int seatsNumber = 8;
    @SerializedName("color")
    private String color = "#363636";
    @SerializedName("font_size")
    private String fontSize = "15";

    @SerializedName("order_list")
    private ArrayList<TableOrderItem> orderList = new ArrayList<>();

    public String getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses the raw ArrayList type; the field declares its elements as TableOrderItem.
     */
    public ArrayList getOrderList() {
        return orderList;
    }

    public int getSeatsNumber() {
        return seatsNumber;
    }

    public float getFontSizeValue() {
        float fontSizeValue = 17f;
        try {
            // Parses the text font size, so "15" gives 15f. A null or non-numeric value such as
            // "abc" throws inside the try, and the method then returns the fallback of 17f.
            fontSizeValue = Float.parseFloat(fontSize);
        } catch (Exception e) {
        }
        return fontSizeValue;
    }

    public int getWidth() {
        return width;
    }

    public int getXLeft() {
        return xLeft;
    }

    public int getYTop() {
        return yTop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrderList(ArrayList orderList) {
        this.orderList = orderList;
    }

    public void setSeatsNumber(int seatsNumber) {
        this.seatsNumber = seatsNumber;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setXLeft(int xLeft) {
        this.xLeft = xLeft;
    }

    public void setYTop(int yTop) {
        this.yTop = yTop;
    }
}
