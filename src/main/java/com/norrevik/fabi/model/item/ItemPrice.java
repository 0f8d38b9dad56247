package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Base price for one sourceId, with optional time-limited overrides in priceTimes.
 */
public class ItemPrice implements Serializable {
    @SerializedName("price")
    private double price;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("price_times")
    private ArrayList<TimeSalePrice> priceTimes = new ArrayList<>();

    public ItemPrice() {
    }

    public double getPrice() {
        return price;
    }

    /**
     * The price of the first time sale price that is available now is preferred,
     * otherwise the base price is used.
     *
     * @return used to check whether if it is available on this [DAY] and [HOUR]
     * Also, check if it is between 2 times applied
     */
    public double getEffectivePrice(){
        // The order of priceTimes matters. When several windows apply at once, the first one in
        // the list wins. If none applies, the base price is used.
        if (priceTimes.isEmpty()) {
            return price;
        }
        for (TimeSalePrice n : priceTimes) {
            if (n.isAvailableNow()) {
                return n.getPrice();
            }
        }
        return price;
    }

    public String getSourceId() {
        return sourceId;
    }

    public ArrayList getPriceTimes() {
        return priceTimes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Elements must be TimeSalePrice, because getEffectivePrice casts each one. A null list makes
     * getEffectivePrice throw at isEmpty.
     */
    public void setPriceTimes(ArrayList priceTimes) {
        this.priceTimes = priceTimes;
    }
}
