/*
 * Groups a list of TableSnapshot entries with the company, brand and store uids, under the JSON
 * keys given by the annotations.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableList implements Serializable {
    @SerializedName(value = "list_table")
    private ArrayList<TableSnapshot> tableList;
    @SerializedName(value = "company_uid")
    private String companyUid;
    @SerializedName(value = "brand_uid")
    private String brandUid;
    @SerializedName(value = "store_uid")
    private String storeUid;

    /**
     * Stores the caller's list itself rather than a copy, so later changes made by the caller show
     * up here.
     */
    public final void setTableList(ArrayList<TableSnapshot> table) {
        this.tableList = table;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }
}
