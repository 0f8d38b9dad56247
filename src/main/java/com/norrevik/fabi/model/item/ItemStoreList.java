/*
 * Wraps a list of ItemDetail objects together with a status and the company, brand, store, channel
 * and employee ids that apply to the whole list, with every field mapped to JSON through
 * SerializedName. All fields except the list have setters only. getListItem returns the live list
 * instance for callers to fill.
 */
package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemStoreList implements Serializable {
    /**
     * Public statics that are not final, so reassigning them changes the values seen everywhere,
     * including the status default used by instances created later.
     */
    public static String STATUS_DEACTIVE = "DEACTIVE", STATUS_ACTIVE = "ACTIVE", STATUS_OUT_OF_STOCK = "OUT_OF_STOCK";
    @SerializedName("list_item")
    private ArrayList<ItemDetail> listItem = new ArrayList<>();
    /**
     * New instances, and JSON without a status key, start as ACTIVE.
     */
    @SerializedName("status")
    private String status = ItemStoreList.STATUS_ACTIVE;
    @SerializedName("channel_ids")
    private String channelIds;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("fb_store_id")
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
     * Returns the field itself as a raw list, so items added through it become part of this
     * object.
     */
    public final ArrayList getListItem() {
        return listItem;
    }
}
