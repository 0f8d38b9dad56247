package com.norrevik.fabi.model.item;

import java.io.Serializable;

import json.JsonKey;

/**
 * Only sort_order, starting at 0. With no accessors it is reachable only through the JsonKey
 * mapping or reflection.
 */
public class ItemSortOrder implements Serializable {
    @JsonKey("sort_order")
    private int sortOrder = 0;

    public ItemSortOrder() {

    }
}
