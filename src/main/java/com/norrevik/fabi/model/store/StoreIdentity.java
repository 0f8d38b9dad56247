package com.norrevik.fabi.model.store;

import json.JsonKey;

import java.io.Serializable;

/**
 * Identity fields read from JSON. storeUid can only be set here, as it has no getter.
 */
public class StoreIdentity implements Serializable {
    @JsonKey("brand_uid")
    private String brandUid;
    @JsonKey("city_uid")
    private String cityUid;
    @JsonKey("company_uid")
    private String companyUid;
    @JsonKey("otp")
    private String otp;
    @JsonKey("store_id")
    private String storeId;
    @JsonKey("store_name")
    private String storeName;
    @JsonKey("brand_id")
    private String brandId;
    @JsonKey("fb_store_id")
    private String fbStoreId;
    @JsonKey("store_uid")
    private String storeUid;

    public String getBrandId() {
        return brandId;
    }

    public String getFbStoreId() {
        return fbStoreId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }
}
