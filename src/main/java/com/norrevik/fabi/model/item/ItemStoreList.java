package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonKey;

/**
 * Status constants are public static and not final, so reassigning one changes the value every
 * later comparison or default sees.
 */
public class ItemStoreList implements Serializable {
    public static String STATUS_DEACTIVE = "DEACTIVE", STATUS_ACTIVE = "ACTIVE", STATUS_OUT_OF_STOCK = "OUT_OF_STOCK";
    @JsonKey("list_item")
    private ArrayList<ItemDetail> listItem = new ArrayList<>();
    @JsonKey("status")
    private String status = ItemStoreList.STATUS_ACTIVE;
    @JsonKey("channel_ids")
    private String channelIds;
    @JsonKey("employee_id")
    private String employeeId;
    @JsonKey("company_uid")
    private String companyUid;
    @JsonKey("brand_uid")
    private String brandUid;
    @JsonKey("store_uid")
    private String storeUid;
    @JsonKey("employee_name")
    private String employeeName;
    @JsonKey("company_id")
    private String companyId;
    @JsonKey("brand_id")
    private String brandId;
    @JsonKey("fb_store_id")
    private String fbStoreId;

    public ItemStoreList() {

    }

    public final void setChannelIds(String value) {
        channelIds = value;
    }

    public final void setEmployeeId(String value) {
        employeeId = value;
    }

    public final void setCompanyUid(String value) {
        companyUid = value;
    }

    public final void setBrandUid(String value) {
        brandUid = value;
    }

    public final void setStoreUid(String value) {
        storeUid = value;
    }

    public final void setEmployeeName(String value) {
        employeeName = value;
    }

    public final void setCompanyId(String value) {
        companyId = value;
    }

    public final void setBrandId(String value) {
        brandId = value;
    }

    public final void setFbStoreId(String value) {
        this.fbStoreId = value;
    }

    public final void setStatus(String value) {
        this.status = value;
    }

    /**
     * Returns the live list as a raw type. Items added by callers change this object.
     */
    public final ArrayList getListItem() {
        return listItem;
    }
}
