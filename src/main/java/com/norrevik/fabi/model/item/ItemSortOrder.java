package com.norrevik.fabi.model.item;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Only sort_order, starting at 0. With no accessors it is reachable only through the SerializedName
 * mapping or reflection.
 */
public class ItemSortOrder implements Serializable {
    @SerializedName("sort_order")
    private int sortOrder = 0;

    public ItemSortOrder() {

    }
}
