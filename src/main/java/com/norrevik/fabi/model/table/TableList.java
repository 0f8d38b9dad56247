package com.norrevik.fabi.model.table;

import json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Table snapshots scoped by company, brand and store; the JSON keys come from the annotations.
 */
public class TableList implements Serializable {
    @JsonKey(value = "list_table")
    private ArrayList<TableSnapshot> tableList;
    @JsonKey(value = "company_uid")
    private String companyUid;
    @JsonKey(value = "brand_uid")
    private String brandUid;
    @JsonKey(value = "store_uid")
    private String storeUid;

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
