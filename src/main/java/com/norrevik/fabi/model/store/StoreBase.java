/*
 * Serializable, Gson-mapped base that holds the identifiers shared by store models: id, store id,
 * name, brand uid and company uid. The fields are protected, so subclasses such as StoreInfo read
 * them directly.
 */
package com.norrevik.fabi.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreBase implements Serializable {

    @SerializedName("id")
    protected String id;

    @SerializedName("store_id")
    protected String storeId;

    /**
     * Default name kept when the JSON has no store_name.
     */
    @SerializedName("store_name")
    protected String storeName = "Fabi_default";

    @SerializedName("brand_uid")
    protected String brandUid;
    @SerializedName("company_uid")
    protected String companyUid;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

}
