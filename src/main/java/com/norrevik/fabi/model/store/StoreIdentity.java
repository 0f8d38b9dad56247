/*
 * Gson-mapped identity of a store: brand, city and company uids, an otp, the store id and name, a
 * brand id, an fb_store_id and a store uid. Getters cover only the brand id, fb store id, store id
 * and name. The store uid can only be set, through setStoreUid, and the remaining fields are
 * reached only through serialization.
 */
package com.norrevik.fabi.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreIdentity implements Serializable {
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("otp")
    private String otp;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("fb_store_id")
    private String fbStoreId;
    @SerializedName("store_uid")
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
