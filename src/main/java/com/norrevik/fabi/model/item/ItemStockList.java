/*
 * Carries two string lists read from the JSON keys "live" and "out_stock". Both start empty, and
 * because the no-arg constructor runs the initializers, keys absent from the JSON leave them empty
 * rather than null.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemStockList implements Serializable {
    @SerializedName("live")
    private ArrayList<String > live = new ArrayList<>();
    @SerializedName("out_stock")
    private ArrayList<String > outStock = new ArrayList<>();

    public ItemStockList() {
    }

    public ArrayList<String > getLive() {
        return live;
    }

    public ArrayList<String > getOutStock() {
        return outStock;
    }

    public void setLive(ArrayList<String > live) {
        this.live = live;
    }

    public void setOutStock(ArrayList<String > outStock) {
        this.outStock = outStock;
    }
}
