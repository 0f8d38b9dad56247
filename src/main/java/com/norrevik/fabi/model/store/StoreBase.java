package com.norrevik.fabi.model.store;

import json.JsonKey;

import java.io.Serializable;

/**
 * Base fields shared by store models. Subclasses read storeName directly.
 */
public class StoreBase implements Serializable {

    @JsonKey("id")
    protected String id;

    @JsonKey("store_id")
    protected String storeId;

    /**
     * Stays "Fabi_default" until a store name is assigned.
     */
    @JsonKey("store_name")
    protected String storeName = "Fabi_default";

    @JsonKey("brand_uid")
    protected String brandUid;
    @JsonKey("company_uid")
    protected String companyUid;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

}
