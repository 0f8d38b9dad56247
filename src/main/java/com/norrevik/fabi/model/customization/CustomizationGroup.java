/*
 * Group of ItemDetail entries offered together as a customization, with min/max limits and an
 * optional list of item id strings. The constructor assigns a generated id of "CUS_GROUP_" plus
 * five characters from SaleIdUtil.randomString. The getters for items and id replace missing
 * values, so callers always receive a non-null list and a non-null id.
 */
package com.norrevik.fabi.model.customization;

import android.text.TextUtils;

import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CustomizationGroup implements Serializable {
    @SerializedName("Name")
    private String name;
    @SerializedName("id")
    private String id;
    @SerializedName("Max_Permitted")
    private int maxPermitted = 0;
    @SerializedName("Min_Permitted")
    private int minPermitted = 0;
    @SerializedName("LstItem")
    private ArrayList<ItemDetail> items;
    @SerializedName("LstItem_Id")
    private ArrayList<String> itemIds;

    public CustomizationGroup() {
        items = new ArrayList<>();
        // Gson runs this no-arg constructor and then overwrites the fields it reads, so a
        // deserialized group keeps this generated id only if the JSON leaves out the "id" key.
        id = "CUS_GROUP_" + SaleIdUtil.randomString(5);
    }

    public final ArrayList<ItemDetail> getItems() {
        // Covers a null list, such as one passed to setItems.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public final String getId() {
        // Maps a null or empty id to "" and stores it back, so later calls and serialization also
        // see "".
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    public final ArrayList getItemIds() {
        return itemIds;
    }

    public final int getMaxPermitted() {
        return maxPermitted;
    }

    public final int getMinPermitted() {
        return minPermitted;
    }

    public final String getName() {
        return name;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void setItemIds(ArrayList itemIds) {
        this.itemIds = itemIds;
    }

    public final void setMaxPermitted(int maxPermitted) {
        this.maxPermitted = maxPermitted;
    }

    public final void setMinPermitted(int minPermitted) {
        this.minPermitted = minPermitted;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
